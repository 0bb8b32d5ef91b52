package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * Posted when a firmware update begins; the record screens close on it.
 */
public class BeginUpdateEvent {
}
