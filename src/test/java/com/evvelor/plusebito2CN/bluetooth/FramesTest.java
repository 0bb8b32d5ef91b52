/*
 * Checks the byte frames exchanged with the ring, with replies built by RingStandIn.reply. Replies
 * are cut into 20-byte notifications and fed to BTReadUtils until it hands back one whole frame.
 * Request packets are checked byte by byte: head 0xAA, command, its complement, a two-byte
 * little-endian field, data length in byte 5, data from index 7 and the CRC last. The reply
 * parsers are checked to refuse a wrong head, answer, length or CRC.
 */
package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.Host;
import com.evvelor.plusebito2CN.mesurement.ParaInstantData;
import com.evvelor.plusebito2CN.utils.CRCUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static com.evvelor.plusebito2CN.ring.RingStandIn.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The frames on the link: reassembly of notifications, request and reply packets, their CRC. */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    @Before
    public void setUp() {
        // Runs before each test, as BTReadUtils keeps static state such as curNum that the first
        // test reads.
        Host.reset();
    }

    /** Feeds the frame in 20-byte notifications; every one but the last must give null. */
    static byte[] feed(byte[] frame, java.util.function.Function<byte[], byte[]> read) {
        // out stays null until the final chunk. A 520-byte frame gives 26 chunks of 20, and a
        // 24-byte one gives a chunk of 20 and one of 4; an empty frame returns null without
        // calling read.
        byte[] out = null;
        for (int from = 0; from < frame.length; from += 20) {
            // Checked before each call, so a non-null result from any chunk but the last fails the
            // test.
            assertNull(out);
            out = read.apply(Arrays.copyOfRange(frame, from, Math.min(frame.length, from + 20)));
        }
        return out;
    }

    @Test
    public void notificationsMakeOneFrameAndANewHeaderStartsAfresh() {
        // Zero-padding the JSON to 512 bytes makes a 520-byte reply, the size passed to readData
        // below.
        byte[] info = reply(0, 0, Arrays.copyOf("{\"SN\":\"A\"}".getBytes(StandardCharsets.UTF_8), 512));
        byte[] stale = reply(0, 0, new byte[512]);
        // Three chunks of a second frame are left unfinished, so reading info in full shows that a
        // fresh head drops the partial frame.
        for (int from = 0; from < 60; from += 20) {
            assertNull(BTReadUtils.readData(Arrays.copyOfRange(stale, from, from + 20), 520, 1));
        }
        assertArrayEquals(info, feed(info, part -> BTReadUtils.readData(part, 520, 1)));

        // Splitting 1040 bytes at 512 gives data of 512, 512 and 16 bytes, so packets of 520, 520
        // and 24 bytes, the two sizes passed to readContentData.
        byte[] file = new byte[1040];
        Arrays.fill(file, (byte) 7);
        int[] sizes = {520, 520, 24};
        for (int n = 0; n < 3; n++) {
            byte[] packet = reply(0, n, Arrays.copyOfRange(file, n * 512, Math.min(file.length, n * 512 + 512)));
            assertEquals(sizes[n], packet.length);
            byte[] got = feed(packet, part -> BTReadUtils.readContentData(part, 520, 24, 3));
            assertArrayEquals(packet, got);
            ReadContentAckPkg ack = new ReadContentAckPkg(got);
            // The packet number read back is the second argument given to reply.
            assertEquals(n, ack.getPkgNum());
        }
        // After the third of three packets the counter is back at zero.
        assertEquals(0, BTReadUtils.curNum);
    }

    @Test
    public void requestsCarryTheirCommandLengthDataAndCrc() {
        // The tenth byte is a zero filler in the slot where a frame carries its CRC, as the calls
        // below pass whole frames to calCRC8.
        byte[] check = Arrays.copyOf("123456789".getBytes(StandardCharsets.US_ASCII), 10);
        assertEquals((byte) 0xF4, CRCUtils.calCRC8(check));

        byte[] info = new GetInfoPkg().getBuf();
        // 0xEB is the complement of command 0x14 (0x14 ^ 0xFF); with no data the packet is eight
        // bytes.
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x14, (byte) 0xEB, 0, 0, 0, 0, CRCUtils.calCRC8(info)}, info);
        byte[] content = new ReadContentPkg(300).getBuf();
        // 300 is written little-endian in bytes 3 and 4: 0x2C + 0x01 * 256 = 300.
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x04, (byte) 0xFB, 0x2C, 0x01}, Arrays.copyOf(content, 5));
        assertEquals(CRCUtils.calCRC8(content), content[7]);
        // A negative packet number gives no packet.
        assertNull(new ReadContentPkg(-1).getBuf());

        byte[] start = new StartReadPkg("20261201230000").getBuf();
        // 14 characters plus a zero terminator make 15 data bytes, recorded in byte 5; the
        // terminator sits at 7 + 14 = 21.
        assertEquals(8 + 15, start.length);
        assertEquals(15, start[5]);
        assertEquals("20261201230000", new String(start, 7, 14, StandardCharsets.US_ASCII));
        assertEquals(0, start[21]);

        byte[] sync = new ParaSyncPkg(new org.json.JSONObject(java.util.Collections.singletonMap("SetMotor", "20"))).getBuf();
        assertEquals(BTConstant.CMD_WORD_PARA_SYNC, sync[1]);
        assertEquals("{\"SetMotor\":\"20\"}", new String(sync, 7, sync[5], StandardCharsets.UTF_8));
        assertEquals(CRCUtils.calCRC8(sync), sync[sync.length - 1]);
    }

    @Test
    public void repliesAreReadAndABadHeadAnswerCrcOrLengthIsRefused() {
        byte[] info = reply(0, 0, Arrays.copyOf("{\"SN\":\"A\"}".getBytes(StandardCharsets.UTF_8), 512));
        assertEquals("{\"SN\":\"A\"}", new GetInfoAckPkg(info).getDataBufStr());
        // Flipping a byte inside the data breaks the CRC, so no text is returned.
        info[9] ^= 1;
        assertNull(new GetInfoAckPkg(info).getDataBufStr());

        byte[] start = reply(0, 0, new byte[]{0x10, 0x04, 0, 0});
        // The four data bytes are the file size, little-endian: 0x10 + 0x04 * 256 = 1040.
        assertEquals(1040, new StartReadAckPkg(start).getFileSize());
        // A nonzero first argument to reply marks the ring's answer as refused.
        assertEquals(BTConstant.ACK_CMD_BAD, new ParaSyncAckPkg(reply(1, 0, new byte[4])).getCmd());
        byte[] ok = reply(0, 0, new byte[4]);
        assertEquals(BTConstant.ACK_CMD_OK, new ParaSyncAckPkg(ok).getCmd());
        // Byte 11 is the CRC of this 12-byte reply.
        ok[11] ^= 1;
        assertEquals(BTConstant.ACK_CMD_BAD, new ParaSyncAckPkg(ok).getCmd());

        byte[] content = reply(0, 2, new byte[16]);
        // The length byte is changed and the CRC recomputed, so only the length mismatch gets the
        // packet refused.
        content[5] = 17;
        content[content.length - 1] = CRCUtils.calCRC8(content);
        assertEquals(-1, new ReadContentAckPkg(content).getPkgNum());

        // the instant readings: SpO2, heart rate (little-endian), battery, charging
        byte[] instant = reply(0, 0, new byte[]{97, 0x2C, 0x01, 0, 0, 0, 0, 55, 1, 0, 0, 0, 0});
        ParaInstantData readings = new ParaInstantData(new GetInstantParaAckPkg(instant).getDataBuf());
        assertEquals(97, readings.getSpO2Val());
        assertEquals(300, readings.getHrVal());
        assertEquals(55, readings.getBatteryVal());
        assertEquals(1, readings.getChargingState());
        GetInstantParaAckPkg refused = new GetInstantParaAckPkg(reply(1, 0, new byte[13]));
        assertEquals(1, refused.getCmd());
        assertNull(refused.getDataBuf());
        // Twelve data bytes instead of thirteen give no data.
        assertNull(new GetInstantParaAckPkg(reply(0, 0, new byte[12])).getDataBuf());
        // Head 0xAA, the request head, is refused even with a matching CRC recomputed into byte
        // 20, the last of the 21-byte reply.
        byte[] head = instant.clone();
        head[0] = (byte) 0xAA;
        head[20] = CRCUtils.calCRC8(head);
        assertNull(new GetInstantParaAckPkg(head).getDataBuf());
        instant[20] ^= 1;
        assertNull(new GetInstantParaAckPkg(instant).getDataBuf());
    }
}
