/*
 * Checks O2Device.decodeO2Device on the ring's info JSON. Settings present in the JSON are kept,
 * absent ones fall back to defaults, and FileList is split on commas into file names. Info without
 * an SN, an empty string or null all give no device.
 */
package com.evvelor.plusebito2CN.mesurement;

import com.evvelor.plusebito2CN.fragment.DetailRig;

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

    @Test
    public void infoIsDecodedWithItsFilesItsSettingsOrTheirDefaults() throws Exception {
        // FileList ends with a comma, yet exactly two names are expected, so the trailing empty
        // entry is dropped.
        JSONObject info = new JSONObject(DetailRig.info("SN0001", "CurBatState", "1",
                "CurOxiThr", "93", "CurMotor", "0", "FileList", "20261201230000,20261202230000,"));
        O2Device device = O2Device.decodeO2Device(info.toString(), "O2BAND 1234");
        assertEquals("1", device.getCurBatState());
        assertEquals("93", device.getCurOxiThr());
        assertEquals("0", device.getCurMotor());
        assertArrayEquals(new String[]{"20261201230000", "20261202230000"}, device.getDeviceFiles());

        // With both settings removed, decoding must fall back to "88" and "-1".
        info.remove("CurOxiThr");
        info.remove("CurMotor");
        device = O2Device.decodeO2Device(info.toString(), "O2BAND 1234");
        assertEquals("88", device.getCurOxiThr());
        assertEquals("-1", device.getCurMotor());
    }

    @Test
    public void incompleteOrNoInfoGivesNoDevice() throws Exception {
        JSONObject noSn = new JSONObject(DetailRig.info("SN0001"));
        // SN alone is removed; everything else is valid, so its absence is what makes the result
        // null.
        noSn.remove("SN");
        assertNull(O2Device.decodeO2Device(noSn.toString(), "O2BAND 1234"));
        assertNull(O2Device.decodeO2Device("", "O2BAND 1234"));
        assertNull(O2Device.decodeO2Device(null, "O2BAND 1234"));
    }
}
