package com.evvelor.plusebito2CN.mesurement;

import com.evvelor.plusebito2CN.bluetooth.GetInstantParaAckPkg;
import com.evvelor.plusebito2CN.utils.CRCUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The ring's instant-readings reply, as DetailActivity decodes it for the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ParaInstantDataTest {

    /** A 21-byte reply: 55 00 FF, package 0, length 13, the data, CRC8. */
    private static byte[] reply(int... data) {
        byte[] buf = new byte[21];
        buf[0] = 0x55;
        buf[2] = (byte) 0xFF;
        buf[5] = 13;
        for (int i = 0; i < data.length; i++) {
            buf[7 + i] = (byte) data[i];
        }
        buf[20] = CRCUtils.calCRC8(buf);
        return buf;
    }

    @Test
    public void decodesSpO2HeartRateStepsBatteryAndChargingLittleEndian() {
        ParaInstantData data = new ParaInstantData(new GetInstantParaAckPkg(
                reply(97, 0x2C, 0x01, 0x10, 0x27, 0x00, 0x00, 55, 1)).getDataBuf());
        assertEquals(97, data.getSpO2Val());
        assertEquals(300, data.getHrVal());
        assertEquals(10000, data.getStepsVal());
        assertEquals(55, data.getBatteryVal());
        assertEquals(1, data.getChargingState());

        ParaInstantData none = new ParaInstantData(new GetInstantParaAckPkg(
                reply(0xFF, 0xFF, 0xFF, 0, 0, 0, 0, 100, 0)).getDataBuf());
        assertEquals(-1, none.getSpO2Val());
        assertEquals(65535, none.getHrVal());
        assertEquals(100, none.getBatteryVal());
        assertEquals(0, none.getChargingState());
    }

    @Test
    public void rejectsABadCrcAWrongHeadOrALength() {
        byte[] bad = reply(97, 72, 0, 0, 0, 0, 0, 55, 0);
        bad[20] ^= 1;
        assertNull(new GetInstantParaAckPkg(bad).getDataBuf());

        byte[] head = reply(97, 72, 0, 0, 0, 0, 0, 55, 0);
        head[0] = (byte) 0xAA;
        head[20] = CRCUtils.calCRC8(head);
        assertNull(new GetInstantParaAckPkg(head).getDataBuf());

        byte[] refused = reply(97, 72, 0, 0, 0, 0, 0, 55, 0);
        refused[1] = 1;
        refused[2] = (byte) 0xFE;
        refused[20] = CRCUtils.calCRC8(refused);
        GetInstantParaAckPkg answer = new GetInstantParaAckPkg(refused);
        assertEquals(1, answer.getCmd());
        assertNull(answer.getDataBuf());

        assertNull(new GetInstantParaAckPkg(new byte[12]).getDataBuf());
    }
}
