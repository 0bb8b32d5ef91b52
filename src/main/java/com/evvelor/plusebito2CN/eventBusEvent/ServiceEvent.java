/*
 * Carries one success flag; DashboardFragment.onServiceEvent restarts polling only when this is
 * true and its polling is active.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class ServiceEvent {
    private boolean isSuccessed;

    public ServiceEvent(boolean isSuccessed) {
        this.isSuccessed = isSuccessed;
    }

    public boolean isSuccessed() {
        return isSuccessed;
    }

    public void setSuccessed(boolean successed) {
        isSuccessed = successed;
    }


}
