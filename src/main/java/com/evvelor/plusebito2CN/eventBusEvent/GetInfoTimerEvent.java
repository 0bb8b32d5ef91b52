/*
 * Carries one cancel flag; it has the same shape as TimerEvent, which DashboardFragment uses to
 * stop or start polling.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class GetInfoTimerEvent {
    private boolean isCancel;

    public GetInfoTimerEvent(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
