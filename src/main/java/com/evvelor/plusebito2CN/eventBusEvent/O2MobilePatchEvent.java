/*
 * Wraps one O2MobilePatch by reference; receivers can read it or swap it through setO2MobilePatch,
 * and nothing here checks it for null.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

import com.evvelor.plusebito2CN.element.O2MobilePatch;

public class O2MobilePatchEvent {
    private O2MobilePatch mO2MobilePatch;

    public O2MobilePatchEvent(O2MobilePatch o2MobilePatch) {
        mO2MobilePatch = o2MobilePatch;
    }

    public O2MobilePatch getO2MobilePatch() {
        return mO2MobilePatch;
    }

    public void setO2MobilePatch(O2MobilePatch o2MobilePatch) {
        mO2MobilePatch = o2MobilePatch;
    }
}
