package com.evvelor.plusebito2CN.widget;

import com.evvelor.chring.R;

/**
 * Tells that the ring's battery is too low for a firmware update. OK closes it and then calls
 * the listener.
 */
public class LowPowerDialog extends MessageDialog {

    public LowPowerDialog() {
        super(R.string.dialog_low_power_message, false);
    }
}
