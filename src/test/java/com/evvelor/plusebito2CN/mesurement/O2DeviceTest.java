package com.evvelor.plusebito2CN.mesurement;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The ring's info JSON decoded into an O2Device. */
@RunWith(RobolectricTestRunner.class)
public class O2DeviceTest {

    private static final String INFO = "{\"Region\":\"EU\",\"Model\":\"R1\",\"HardwareVer\":\"A\",\"SoftwareVer\":\"1.0.2\","
            + "\"BootloaderVer\":\"0.1.0\",\"CurPedtar\":\"5000\",\"SN\":\"SN0001\",\"CurTIME\":\"2026-12-01,23:00:00\","
            + "\"CurBAT\":\"80%\",\"CurBatState\":\"1\",\"CurMode\":\"0\",\"CurState\":\"1\","
            + "\"FileList\":\"20261201230000,20261202230000,\"}";

    @Test
    public void infoIsDecodedWithItsFilesAndDefaults() throws Exception {
        O2Device device = O2Device.decodeO2Device(INFO, "O2BAND 1234");
        assertEquals("SN0001", device.getSN());
        assertEquals("O2BAND 1234", device.getDeviceName());
        assertEquals("1.0.2", device.getSoftwareVer());
        assertEquals("2026-12-01,23:00:00", device.getCurTIME());
        assertEquals("1", device.getCurBatState());
        assertEquals("88", device.getCurOxiThr());
        assertEquals("-1", device.getCurMotor());
        assertArrayEquals(new String[]{"20261201230000", "20261202230000"}, device.getDeviceFiles());

        JSONObject set = new JSONObject(INFO).put("CurOxiThr", "93").put("CurMotor", "0");
        assertEquals("93", O2Device.decodeO2Device(set.toString(), "O2BAND 1234").getCurOxiThr());
        assertEquals("0", O2Device.decodeO2Device(set.toString(), "O2BAND 1234").getCurMotor());
    }

    @Test
    public void incompleteOrBrokenInfoGivesNoDevice() throws Exception {
        JSONObject noSn = new JSONObject(INFO);
        noSn.remove("SN");
        assertNull(O2Device.decodeO2Device(noSn.toString(), "O2BAND 1234"));
        assertNull(O2Device.decodeO2Device(INFO.substring(0, 100), "O2BAND 1234"));
        assertNull(O2Device.decodeO2Device("", "O2BAND 1234"));
        assertNull(O2Device.decodeO2Device(null, "O2BAND 1234"));
    }
}
