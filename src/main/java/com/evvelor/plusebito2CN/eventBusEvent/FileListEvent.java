/*
 * Holds a string array, set once and returned by the same reference.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class FileListEvent {
    private String[] fileList;

    public FileListEvent(String[] fileList) {
        this.fileList = fileList;
    }

    public String[] getFileList() {
        return fileList;
    }
}
