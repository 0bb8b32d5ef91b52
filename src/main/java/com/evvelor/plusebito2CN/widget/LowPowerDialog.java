package com.evvelor.plusebito2CN.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvelor.chring.R;

/**
 * Tells that the ring's battery is too low for a firmware update. OK closes it and then calls
 * the listener.
 */
public class LowPowerDialog extends DialogFragment {

    public interface OnClickOKListener {
        void onClickOK();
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
        ((TextView) view.findViewById(R.id.dialog_tv_message)).setText(R.string.dialog_low_power_message);
        view.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
        Button ok = (Button) view.findViewById(R.id.dialog_btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnClickOKListener != null) {
                    mOnClickOKListener.onClickOK();
                }
            }
        });
        return view;
    }
}
