package com.evvelor.plusebito2CN.widget;

import android.support.annotation.Nullable;

import com.evvelor.chring.R;

/**
 * Tells that the ring is measuring and cannot be updated now. OK closes it and then calls the
 * listener.
 */
public class MeasuringDialog extends MessageDialog {

    public interface OnClickOKListener {
        void onClickOK();
    }

    @Nullable
    private OnClickOKListener mOnClickOKListener;

    public MeasuringDialog() {
        super(R.string.dialog_measuring_message, false);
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
