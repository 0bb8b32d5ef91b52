package com.evvelor.plusebito2CN.widget;

import com.evvelor.chring.R;

/**
 * Tells that the ring is measuring and cannot be updated now. OK closes it and then calls the
 * listener.
 */
public class MeasuringDialog extends MessageDialog {

    public MeasuringDialog() {
        super(R.string.dialog_measuring_message, false);
    }
}
