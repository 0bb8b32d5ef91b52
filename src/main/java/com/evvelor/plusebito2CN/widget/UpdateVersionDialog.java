/*
 * Shows the update message in the shared message layout, with OK relabelled as the update action.
 * Both buttons pass their click to a single listener, and the dialog never closes itself. Since
 * onCreate also makes it uncancellable, only the listener's code can take it down.
 */
package com.evvelor.plusebito2CN.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvelor.chring.R;

/**
 * Tells that a newer version of the app is available. It cannot be cancelled by Back or an
 * outside touch: the user answers with Update (onClickOK) or Cancel (onClickNO), and the listener
 * decides what follows, dismissing included.
 */
public class UpdateVersionDialog extends DialogFragment {

    /**
     * onClickOK is called for the update button and onClickNO for Cancel; the dialog dismisses
     * itself in neither case.
     */
    public interface OnClickOKListener {
        void onClickOK();

        void onClickNO();
    }

    /**
     * Must be set before a button can be clicked, since both click handlers call it without a null
     * check.
     */
    private OnClickOKListener mOnClickOKListener;

    public void setOnClickOKListener(@NonNull OnClickOKListener listener) {
        mOnClickOKListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Back and outside touches do nothing, so the dialog stays until the listener dismisses
        // it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        ((TextView) view.findViewById(R.id.dialog_tv_message)).setText(R.string.dialog_update_version_message);
        Button ok = (Button) view.findViewById(R.id.dialog_btn_ok);
        // Only OK is relabelled; Cancel keeps the text the layout gives it.
        ok.setText(R.string.dialog_update_version_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickOKListener.onClickOK();
            }
        });
        view.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickOKListener.onClickNO();
            }
        });
        return view;
    }
}
