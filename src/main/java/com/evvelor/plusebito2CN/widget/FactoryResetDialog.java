package com.evvelor.plusebito2CN.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvelor.chring.R;

/**
 * Asks to confirm a factory reset of the ring. OK closes it and then calls the listener; Cancel
 * only closes it.
 */
public class FactoryResetDialog extends DialogFragment {

    public interface OnClickOKListener {
        void onClick();
    }

    @Nullable
    private OnClickOKListener mOnClickOKListener;

    public void setOnClickOKListener(@Nullable OnClickOKListener listener) {
        mOnClickOKListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        ((TextView) view.findViewById(R.id.dialog_tv_message)).setText(R.string.dialog_factory_reset_message);
        view.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnClickOKListener != null) {
                    mOnClickOKListener.onClick();
                }
            }
        });
        view.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
