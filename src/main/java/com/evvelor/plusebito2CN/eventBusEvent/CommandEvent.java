package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * Carries the text the user entered in the command dialog, e.g. a record's note.
 */
public class CommandEvent {
    private String command;

    public CommandEvent(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
