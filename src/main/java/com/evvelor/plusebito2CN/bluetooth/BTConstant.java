/*
 * Constants for one Bluetooth LE link: the updater device name, the service and its read and write
 * characteristic UUIDs, expected packet and ack lengths, file-name limits, ack status codes and
 * one-byte command words. The UUID strings stay private, and only their parsed UUID forms are
 * exposed.
 */
package com.evvelor.plusebito2CN.bluetooth;

import java.util.UUID;

public class BTConstant {
    public static final String BOOTLOADER_DEVICE_NAME = "O2BAND Updater";

    /**
     * Each string must be valid for UUID.fromString, which throws IllegalArgumentException on a
     * malformed value and so would fail this class's static initialization.
     */
    private static final String O2_SERVICE = "14839AC4-7D7E-415C-9A42-167340CF2339";
    private static final String O2_CHARACTERISTIC_READ = "0734594A-A8E7-4B1A-A6B1-CD5243059A57";
    private static final String O2_CHARACTERISTIC_WRITE = "8B00ACE7-EB0B-49B0-BBE9-9AEE0A26E1A3";

    /**
     * Parsed once when the class is initialized, so every reader shares the same UUID instances.
     */
    public static final UUID READ = UUID.fromString(O2_CHARACTERISTIC_READ);
    public static final UUID WRITE = UUID.fromString(O2_CHARACTERISTIC_WRITE);
    public static final UUID SERVICE = UUID.fromString(O2_SERVICE);

    /**
     * Byte counts for each kind of packet. 520 is 8 + 512 and 21 is 8 + 13, the same 8 as
     * READ_CONTENT_ACK_PKG_FRONT_LENGTH plus the data lengths declared below.
     */
    public static final int GET_INFO_ACK_PKG_LENGTH = 520;
    public static final int INSTANT_PARA_ACK_PKG_LENGTH = 21;
    public static final int COMMON_PKG_LENGTH = 8;
    public static final int COMMON_ACK_PKG_LENGTH = 12;
    public static final int READ_CONTENT_ACK_PKG_FRONT_LENGTH = 8;
    public static final int READ_CONTENT_ACK_DATA_LENGTH = 512;
    public static final int WRITE_CONTENT_PKG_DATA_LENGTH = 512;
    public static final int INSTANT_PARA_DATA_LENGTH = 13;

    /**
     * An update content packet is 8 front bytes plus 512 data bytes, 520 in all.
     */
    public static final int UPDATE_CONTENT_PKG_FRONT_LENGTH = 8;
    public static final int UPDATE_CONTENT_PKG_DATA_LENGTH = 512;
    public static final int APP_DATA_CHUNK_LENGTH = 4;

    /**
     * Typed byte, unlike the int lengths, so the limit of 30 can be stored in a byte without a
     * cast.
     */
    public static final byte BT_WRITE_FILE_NAME_MAX_LENGTH = 30;
    public static final byte BT_READ_FILE_NAME_MAX_LENGTH = 30;

    /**
     * Status values: 0 means the command was accepted and 1 means it was rejected.
     */
    public static final int ACK_CMD_BAD = 1;
    public static final int ACK_CMD_OK = 0;

    /**
     * Command words are single bytes and are declared out of numeric order. They run 0x00 to 0x0F
     * and then 0x14 to 0x18, and none of 0x10 to 0x13 is assigned here.
     */
    public static final byte CMD_WORD_START_WRITE = 0x00;
    public static final byte CMD_WORD_END_WRITE = 0x02;
    public static final byte CMD_WORD_WRITE_CONTENT = 0x01;
    public static final byte CMD_WORD_START_READ = 0x03;
    public static final byte CMD_WORD_END_READ = 0x05;
    public static final byte CMD_WORD_READ_CONTENT = 0x04;
    public static final byte CMD_WORD_LIST_START = 0x07;
    public static final byte CMD_WORD_LIST_DATA = 0x08;
    public static final byte CMD_WORD_LIST_END = 0x09;
    public static final byte CMD_WORD_DEL_FILE = 0x06;
    public static final byte CMD_WORD_LANG_UPDATE_START = 0x0A;
    public static final byte CMD_WORD_LANG_UPDATE_DATA = 0x0B;
    public static final byte CMD_WORD_LANG_UPDATE_END = 0x0C;
    public static final byte CMD_WORD_APP_UPDATE_START = 0x0D;
    public static final byte CMD_WORD_APP_UPDATE_DATA = 0x0E;
    public static final byte CMD_WORD_APP_UPDATE_END = 0x0F;
    public static final byte CMD_WORD_GET_INFO = 0x14;
    public static final byte CMD_WORD_PING = 0x15;
    public static final byte CMD_WORD_PARA_SYNC = 0x16;
    public static final byte CMD_WORD_INSTANT_PARA = 0x17;
    public static final byte CMD_WORD_FACTORY_RESET = 0x18;

}
