package com.evvelor.plusebito2CN.element;

/**
 * The ring's newest firmware as the update server describes it, read with Gson from:
 * <pre>
 * {"firmware":   {"version": "1.2.0", "fileLocate": "http://.../app.zip"},
 *  "bootloader": {"version": "1.0.1", "fileLocate": "http://.../bootloader.zip"}}
 * </pre>
 */
public class O2MobilePatch {
    private Patch firmware;
    private Patch bootloader;

    /** The application firmware patch. */
    public Patch getFirmware() {
        return firmware;
    }

    /** The bootloader patch. */
    public Patch getBootloader() {
        return bootloader;
    }

    /**
     * One patch: its version ("major.minor.patch") and the URL of its zip file.
     */
    public static class Patch {
        private String version;
        private String fileLocate;

        public String getVersion() {
            return version;
        }

        public String getFileLocate() {
            return fileLocate;
        }
    }
}
