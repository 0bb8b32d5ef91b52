/*
 * Carries one boolean fixed at construction; there is no setter.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class FinishEvent {
    private boolean mIsFinish;

    public FinishEvent(boolean isFinish) {
        mIsFinish = isFinish;
    }

    public boolean isFinish() {
        return mIsFinish;
    }
}
