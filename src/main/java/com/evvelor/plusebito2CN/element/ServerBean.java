package com.evvelor.plusebito2CN.element;

/**
 * The app's newest version as the update server describes it, read with Gson from
 * {"version": "1.2.0", "flag": "1"}. Flag "1" lets the user skip the update; any other flag
 * makes it required.
 */
public class ServerBean {
    private String version;
    private String flag;

    public String getVersion() {
        return version;
    }

    public String getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return "ServerBean{version='" + version + "', flag='" + flag + "'}";
    }
}
