/*
 * Carries a cancel flag: true makes DashboardFragment stop its timers, false makes it redraw the
 * device state and restart polling.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class TimerEvent {
    private boolean isCancel;

    public TimerEvent(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
