package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * Tells the screens that the GATT link to the ring went up (true) or down (false).
 */
public class BooleanEvent {
    private boolean isConnected;

    public BooleanEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
