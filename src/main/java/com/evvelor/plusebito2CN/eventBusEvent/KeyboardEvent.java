package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * Posted when the soft keyboard opens (false) or closes (true).
 */
public class KeyboardEvent {
    private boolean isClosed;

    public KeyboardEvent(boolean isClosed) {
        this.isClosed = isClosed;
    }
}
