package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * Posted when the ring's GATT services were discovered, with the ring's address and name.
 */
public class NewServiceEvent {
    private boolean isSuccessed;
    private String address;
    private String name;

    public NewServiceEvent(boolean isSuccessed, String address, String name) {
        this.isSuccessed = isSuccessed;
        this.address = address;
        this.name = name;
    }

    public boolean isSuccessed() {
        return isSuccessed;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
