/*
 * Carries a progress and a file size as ints; getFileSize widens the stored int to a double on
 * return.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class ProgressEvent {
    private int progress;
    private int fileSize;

    public ProgressEvent(int progress, int fileSize) {
        this.progress = progress;
        this.fileSize = fileSize;
    }

    public int getProgress() {
        return progress;
    }

    public double getFileSize() {
        return fileSize;
    }


}
