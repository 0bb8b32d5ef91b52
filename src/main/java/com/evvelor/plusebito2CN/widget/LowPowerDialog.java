package com.evvelor.plusebito2CN.widget;

import android.support.annotation.Nullable;

import com.evvelor.chring.R;

/**
 * Tells that the ring's battery is too low for a firmware update. OK closes it and then calls
 * the listener.
 */
public class LowPowerDialog extends MessageDialog {

    public interface OnClickOKListener {
        void onClickOK();
    }

    @Nullable
    private OnClickOKListener mOnClickOKListener;

    public LowPowerDialog() {
        super(R.string.dialog_low_power_message, false);
    }

    public void setOnClickOKListener(@Nullable OnClickOKListener listener) {
        mOnClickOKListener = listener;
    }

    @Override
    void onOK() {
        if (mOnClickOKListener != null) {
            mOnClickOKListener.onClickOK();
        }
    }
}
