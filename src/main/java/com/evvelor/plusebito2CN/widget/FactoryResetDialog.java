package com.evvelor.plusebito2CN.widget;

import android.support.annotation.NonNull;

import com.evvelor.chring.R;

/**
 * Asks to confirm a factory reset of the ring. OK closes it and then calls the listener; Cancel
 * only closes it.
 */
public class FactoryResetDialog extends MessageDialog {

    public interface OnClickOKListener {
        void onClick();
    }

    public FactoryResetDialog() {
        super(R.string.dialog_factory_reset_message, true);
    }

    public void setOnClickOKListener(@NonNull final OnClickOKListener listener) {
        super.setOnClickOKListener(new MessageDialog.OnClickOKListener() {
            @Override
            public void onClickOK() {
                listener.onClick();
            }
        });
    }
}
