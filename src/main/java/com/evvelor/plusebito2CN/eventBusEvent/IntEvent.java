/*
 * Bundles three ints, a progress value, a file number and a file list length, all fixed at
 * construction since there are no setters.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class IntEvent {
    private int progress;
    private int fileNum;
    private int fileListLen;

    public IntEvent(int progress, int fileNum, int fileListLen) {
        this.progress = progress;
        this.fileNum = fileNum;
        this.fileListLen = fileListLen;
    }

    public int getProgress() {
        return progress;
    }

    public int getFileNum() {
        return fileNum;
    }

    public int getFileListLen() {
        return fileListLen;
    }

}
