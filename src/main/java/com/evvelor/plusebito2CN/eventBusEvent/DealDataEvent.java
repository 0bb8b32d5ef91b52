/*
 * Event holding a boxed Boolean flag, so the value may be null as well as true or false.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class DealDataEvent {
    private Boolean isAckCmdOK;

    public DealDataEvent(Boolean isAckCmdOK) {
        this.isAckCmdOK = isAckCmdOK;
    }

    public Boolean getAckCmdOK() {
        return isAckCmdOK;
    }

    public void setAckCmdOK(Boolean ackCmdOK) {
        isAckCmdOK = ackCmdOK;
    }
}
