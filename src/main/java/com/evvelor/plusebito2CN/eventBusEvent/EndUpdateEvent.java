/*
 * Event whose progress is fixed at 100, with no setter.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class EndUpdateEvent {
    private int progress = 100;

    public int getProgress() {
        return progress;
    }
}
