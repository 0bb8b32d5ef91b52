/*
 * Carries one ParaInstantData reading; DashboardFragment.onFlushDashBoardEvent reads SpO2, heart
 * rate, battery and charging state from it to redraw the dashboard.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

import com.evvelor.plusebito2CN.mesurement.ParaInstantData;

public class FlushDashBoardEvent {
    private ParaInstantData mParaInstantData;

    public FlushDashBoardEvent(ParaInstantData paraInstantData) {
        mParaInstantData = paraInstantData;
    }

    public ParaInstantData getParaInstantData() {
        return mParaInstantData;
    }

    public void setParaInstantData(ParaInstantData mParaInstantData) {
        this.mParaInstantData = mParaInstantData;
    }
}
