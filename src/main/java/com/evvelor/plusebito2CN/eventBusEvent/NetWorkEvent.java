package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * Posted when the phone's network connection comes up (true) or is lost (false).
 */
public class NetWorkEvent {
    private boolean isConnected;

    public NetWorkEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
