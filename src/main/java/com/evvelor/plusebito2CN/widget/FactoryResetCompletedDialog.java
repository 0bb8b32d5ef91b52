package com.evvelor.plusebito2CN.widget;

import com.evvelor.chring.R;

/**
 * Tells that the factory reset was sent to the ring; OK closes it.
 */
public class FactoryResetCompletedDialog extends MessageDialog {

    public FactoryResetCompletedDialog() {
        super(R.string.dialog_factory_reset_completed_message, false);
    }
}
