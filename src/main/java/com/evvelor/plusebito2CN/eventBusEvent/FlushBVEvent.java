/*
 * Carries one boolean flag that a receiver can read and reset through setFlush.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class FlushBVEvent {
    private boolean isFlush;

    public FlushBVEvent(boolean flush) {
        isFlush = flush;
    }

    public boolean isFlush() {
        return isFlush;
    }

    public void setFlush(boolean flush) {
        isFlush = flush;
    }
}
