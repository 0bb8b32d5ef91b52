/*
 * Stand-in for the ring (a device that is not rebuilt here), test scope. It sits on Robolectric's
 * Bluetooth shadows: it shows up in the running LE scans under its name, accepts the GATT
 * connection, offers the ring's service (UUIDs in BTConstant) with its notify and write
 * characteristics, reassembles each command frame the app writes (BTWriteUtils cuts frames into
 * 20-byte writes) and answers with the reply frame the app reads, cut into 20-byte
 * notifications. Its info JSON, its record files and its instant readings come from its caller.
 */
package com.evvelor.plusebito2CN.ring;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.evvelor.plusebito2CN.bluetooth.BTConstant;
import com.evvelor.plusebito2CN.utils.CRCUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * One ring. Frames: a command is head 0xAA, command word, its complement, package number and
 * data length (both low byte first), data, CRC8 (CRCUtils); a reply is head 0x55, answer 0x00 (OK)
 * or 0x01 (bad) and its complement, package number, data length, data, CRC8.
 * <ul>
 * <li>get info: 520 bytes, its info JSON in a 512-byte data field padded with 0x00;</li>
 * <li>parameter sync: 12 bytes OK; each "SetX" value it is sent is kept as "CurX" in its info;</li>
 * <li>start read: 12 bytes, OK with the file size (4 bytes, low first), bad for an unknown file;</li>
 * <li>read content n: package n of the open file, 512 data bytes or the remainder, 8 + data;</li>
 * <li>end read, ping: 12 bytes OK;</li>
 * <li>instant readings: 21 bytes with the 13 bytes given by {@link #instant}, bad (12) if none;</li>
 * <li>factory reset: 12 bytes OK, then it holds no files;</li>
 * <li>a frame with a wrong complement or CRC, or any other command: 12 bytes bad.</li>
 * </ul>
 * It notifies only after the app has enabled notification on the read characteristic.
 */
public class RingStandIn {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final int NOTIFICATION_LENGTH = 20;
    private static final int INFO_DATA_LENGTH = BTConstant.GET_INFO_ACK_PKG_LENGTH - BTConstant.COMMON_PKG_LENGTH;

    private final String name;
    private final String address;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());

    private JSONObject info;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private byte[] instant;
    private final List<byte[]> commands = new ArrayList<>();

    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic readCharacteristic;
    private boolean notifying;
    private byte[] pending = new byte[0];
    private byte[] openFile;
    private int connections;
    private Byte dropOn;
    private boolean inRange = true;

    /**
     * @param name     the name it advertises, e.g. "O2BAND 1234"
     * @param address  its Bluetooth address
     * @param infoJson the JSON its info reply carries (at most 512 bytes as UTF-8)
     */
    public RingStandIn(String name, String address, String infoJson) {
        this.name = name;
        this.address = address;
        try {
            this.info = new JSONObject(infoJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException("ring info is no JSON object: " + infoJson, e);
        }
        checkInfoLength(info);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    public String name() {
        return name;
    }

    public String address() {
        return address;
    }

    public BluetoothDevice device() {
        return device;
    }

    /**
     * A record file the ring holds; its name is added to the info's FileList when missing.
     */
    public synchronized RingStandIn file(String fileName, byte[] bytes) {
        files.put(fileName, bytes.clone());
        String list = info.optString("FileList", "");
        if (!Arrays.asList(list.split(",")).contains(fileName)) {
            try {
                JSONObject changed = new JSONObject(info.toString());
                changed.put("FileList", list + fileName + ",");
                checkInfoLength(changed);
                info = changed;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    /**
     * The 13 data bytes of its instant-readings reply.
     */
    public synchronized RingStandIn instant(byte[] bytes13) {
        if (bytes13.length != BTConstant.INSTANT_PARA_DATA_LENGTH) {
            throw new IllegalArgumentException("instant readings are 13 bytes, not " + bytes13.length);
        }
        instant = bytes13.clone();
        return this;
    }

    /**
     * Shows up in each running LE scan (each callback registered with the adapter); returns how
     * many scans saw it.
     */
    public int appear() {
        synchronized (this) {
            if (!inRange) {
                return 0;
            }
        }
        List<BluetoothAdapter.LeScanCallback> callbacks =
                new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback callback : callbacks) {
            callback.onLeScan(device, -60, scanRecord());
        }
        return callbacks.size();
    }

    /**
     * Drops the GATT link, as a ring going out of range does.
     */
    public void drop() {
        BluetoothGatt link;
        synchronized (this) {
            link = gatt;
            gatt = null;
            notifying = false;
            pending = new byte[0];
            openFile = null;
        }
        if (link != null) {
            shadowOf(link).notifyDisconnection(address);
        }
    }

    /**
     * Out of range (false) it shows up in no scan and a connection attempt stays pending; back in
     * range (true, the start) it does both again.
     */
    public synchronized RingStandIn inRange(boolean inRange) {
        this.inRange = inRange;
        return this;
    }

    /**
     * Goes out of range (see {@link #inRange}), dropping the link instead of answering, when the
     * next frame with this command word comes (once).
     */
    public synchronized RingStandIn dropOn(byte commandWord) {
        dropOn = commandWord;
        return this;
    }

    /**
     * Whether a GATT link to it is up.
     */
    public synchronized boolean connected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /**
     * How many GATT connections it has accepted.
     */
    public synchronized int connections() {
        return connections;
    }

    /**
     * Each complete command frame the app wrote, in order.
     */
    public synchronized List<byte[]> commands() {
        List<byte[]> copy = new ArrayList<>();
        for (byte[] command : commands) {
            copy.add(command.clone());
        }
        return copy;
    }

    /**
     * The command words of {@link #commands()}, in order.
     */
    public synchronized List<Byte> commandWords() {
        List<Byte> words = new ArrayList<>();
        for (byte[] command : commands) {
            words.add(command[1]);
        }
        return words;
    }

    /**
     * Its current info JSON.
     */
    public synchronized String info() {
        return info.toString();
    }

    // ------------------------------------------------------------------ the link

    private void onNewGattConnection(final BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(BTConstant.SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(BTConstant.READ,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        read.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BTConstant.WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(read);
        service.addCharacteristic(write);

        BluetoothGattCallback callback = shadowOf(newGatt).getGattCallback();
        synchronized (this) {
            gatt = newGatt;
            appCallback = callback;
            readCharacteristic = read;
            notifying = false;
            pending = new byte[0];
            openFile = null;
        }
        shadowOf(newGatt).setGattCallback(new Relay(callback));
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(read);
        // The ring accepts a moment later, as the radio would.
        main.post(() -> {
            synchronized (RingStandIn.this) {
                if (gatt != newGatt || !inRange) {
                    return;
                }
                connections++;
            }
            shadowOf(newGatt).notifyConnection(address);
        });
    }

    /**
     * Sits between the gatt and the app's callback: hands every call on and watches the
     * descriptor and characteristic writes.
     */
    private final class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != BluetoothProfile.STATE_CONNECTED) {
                synchronized (RingStandIn.this) {
                    if (gatt == g) {
                        gatt = null;
                        notifying = false;
                        openFile = null;
                    }
                }
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())
                    && descriptor.getCharacteristic() != null
                    && BTConstant.READ.equals(descriptor.getCharacteristic().getUuid())) {
                synchronized (RingStandIn.this) {
                    if (gatt == g) {
                        notifying = Arrays.equals(descriptor.getValue(),
                                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    }
                }
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS && value != null
                    && BTConstant.WRITE.equals(characteristic.getUuid())) {
                received(g, value);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(g, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            app.onCharacteristicChanged(g, characteristic, value);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }

    // ------------------------------------------------------------------ commands

    /**
     * Adds one write to the frame being gathered; answers each frame once it is complete.
     */
    private void received(BluetoothGatt g, byte[] value) {
        List<byte[]> frames = new ArrayList<>();
        synchronized (this) {
            if (gatt != g) {
                return;
            }
            if (pending.length == 0 && (value.length == 0 || value[0] != (byte) 0xAA)) {
                return;
            }
            byte[] joined = Arrays.copyOf(pending, pending.length + value.length);
            System.arraycopy(value, 0, joined, pending.length, value.length);
            pending = joined;
            while (pending.length >= 7) {
                int total = BTConstant.COMMON_PKG_LENGTH + ((pending[5] & 0xFF) | ((pending[6] & 0xFF) << 8));
                if (pending.length < total) {
                    break;
                }
                byte[] frame = Arrays.copyOf(pending, total);
                pending = Arrays.copyOfRange(pending, total, pending.length);
                commands.add(frame.clone());
                frames.add(frame);
                if (pending.length > 0 && pending[0] != (byte) 0xAA) {
                    pending = new byte[0];
                }
            }
        }
        for (byte[] frame : frames) {
            synchronized (this) {
                if (dropOn != null && dropOn == frame[1]) {
                    dropOn = null;
                    inRange = false;
                    main.post(this::drop);
                    return;
                }
            }
            byte[] reply = answer(frame);
            notifyApp(g, reply);
        }
    }

    private synchronized byte[] answer(byte[] frame) {
        if (frame[2] != (byte) ~frame[1] || frame[frame.length - 1] != CRCUtils.calCRC8(frame)) {
            return ack(false, 0);
        }
        int dataLength = (frame[5] & 0xFF) | ((frame[6] & 0xFF) << 8);
        byte[] data = Arrays.copyOfRange(frame, 7, 7 + dataLength);
        switch (frame[1]) {
            case BTConstant.CMD_WORD_GET_INFO: {
                byte[] text = info.toString().getBytes(UTF8);
                byte[] field = Arrays.copyOf(text, INFO_DATA_LENGTH);
                return reply(BTConstant.ACK_CMD_OK, 0, field);
            }
            case BTConstant.CMD_WORD_PARA_SYNC:
                return ack(paraSync(data), 0);
            case BTConstant.CMD_WORD_START_READ: {
                int end = 0;
                while (end < data.length && data[end] != 0) {
                    end++;
                }
                openFile = files.get(new String(data, 0, end, StandardCharsets.US_ASCII));
                return openFile == null ? ack(false, 0) : ack(true, openFile.length);
            }
            case BTConstant.CMD_WORD_READ_CONTENT: {
                int packageNum = (frame[3] & 0xFF) | ((frame[4] & 0xFF) << 8);
                int from = packageNum * BTConstant.READ_CONTENT_ACK_DATA_LENGTH;
                if (openFile == null || from >= openFile.length) {
                    return ack(false, 0);
                }
                int to = Math.min(openFile.length, from + BTConstant.READ_CONTENT_ACK_DATA_LENGTH);
                return reply(BTConstant.ACK_CMD_OK, packageNum, Arrays.copyOfRange(openFile, from, to));
            }
            case BTConstant.CMD_WORD_END_READ:
                openFile = null;
                return ack(true, 0);
            case BTConstant.CMD_WORD_PING:
                return ack(true, 0);
            case BTConstant.CMD_WORD_INSTANT_PARA:
                return instant == null ? ack(false, 0) : reply(BTConstant.ACK_CMD_OK, 0, instant);
            case BTConstant.CMD_WORD_FACTORY_RESET:
                files.clear();
                openFile = null;
                try {
                    info.put("FileList", "");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return ack(true, 0);
            default:
                return ack(false, 0);
        }
    }

    /**
     * Keeps each "SetX" of the sent JSON as "CurX" in its info; false when the text is no JSON
     * object or the info would no longer fit its reply.
     */
    private boolean paraSync(byte[] data) {
        try {
            JSONObject sent = new JSONObject(new String(data, UTF8));
            JSONObject changed = new JSONObject(info.toString());
            for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.startsWith("Set") && key.length() > 3) {
                    changed.put("Cur" + key.substring(3), sent.get(key).toString());
                }
            }
            if (changed.toString().getBytes(UTF8).length > INFO_DATA_LENGTH) {
                return false;
            }
            info = changed;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ replies

    private static byte[] ack(boolean ok, int value) {
        byte[] data = {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
        return reply(ok ? BTConstant.ACK_CMD_OK : BTConstant.ACK_CMD_BAD, 0, data);
    }

    /**
     * A reply frame as the ring sends it: 0x55, answer, its complement, package number, data
     * length, data, CRC8.
     */
    public static byte[] reply(int answer, int packageNum, byte[] data) {
        byte[] buf = new byte[BTConstant.COMMON_PKG_LENGTH + data.length];
        buf[0] = (byte) 0x55;
        buf[1] = (byte) answer;
        buf[2] = (byte) ~answer;
        buf[3] = (byte) packageNum;
        buf[4] = (byte) (packageNum >> 8);
        buf[5] = (byte) data.length;
        buf[6] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, buf, 7, data.length);
        buf[buf.length - 1] = CRCUtils.calCRC8(buf);
        return buf;
    }

    /**
     * Sends the reply in 20-byte notifications, as the gatt hands them to the app's callback.
     */
    private void notifyApp(BluetoothGatt g, byte[] reply) {
        BluetoothGattCallback callback;
        BluetoothGattCharacteristic read;
        synchronized (this) {
            if (gatt != g || !notifying) {
                return;
            }
            callback = appCallback;
            read = readCharacteristic;
        }
        for (int from = 0; from < reply.length; from += NOTIFICATION_LENGTH) {
            byte[] part = Arrays.copyOfRange(reply, from, Math.min(reply.length, from + NOTIFICATION_LENGTH));
            read.setValue(part);
            callback.onCharacteristicChanged(g, read, part);
        }
    }

    private byte[] scanRecord() {
        byte[] text = name.getBytes(UTF8);
        byte[] record = new byte[3 + 2 + text.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (text.length + 1);
        record[4] = 0x09;
        System.arraycopy(text, 0, record, 5, text.length);
        return record;
    }

    private static void checkInfoLength(JSONObject json) {
        int length = json.toString().getBytes(UTF8).length;
        if (length > INFO_DATA_LENGTH) {
            throw new IllegalArgumentException("ring info is " + length + " bytes, its reply holds " + INFO_DATA_LENGTH);
        }
    }
}
