/*
 * Carries one cancel flag, set at construction and changeable later through setCancel.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class GetInfoEvent {
    private boolean isCancel;

    public GetInfoEvent(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
