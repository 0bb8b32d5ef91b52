/*
 * Carries a show flag and a string array together; the array is stored and returned by reference,
 * so a receiver's changes reach every holder.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class DownloadEvent {
    private boolean isShow;
    private String[] fileList;

    public DownloadEvent(boolean show, String[] fileList) {
        isShow = show;
        this.fileList = fileList;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String[] getFileList() {
        return fileList;
    }

    public void setFileList(String[] fileList) {
        this.fileList = fileList;
    }
}
