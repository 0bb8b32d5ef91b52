/*
 * Sends command packets to a BLE device through the IBle interface. Each public writer checks its
 * arguments and the service, clears BTReadUtils.result (all but one also clear readCount and
 * flag), and stores a per-command number in Constant.status. It then looks up the read and write
 * characteristics, requests notifications on the read one (every call, except update content,
 * which does so every tenth packet), builds the packet with a Pkg class and passes its bytes to a
 * chunking helper. The helpers write 20-byte pieces, either pausing 250 ms between full pieces or
 * waiting on Constant.writeSuccess, so calls can block the calling thread; timeouts show only
 * through Constant.requestFailed.
 */
package com.evvelor.plusebito2CN.bluetooth;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.utils.LogUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.IBle;

import org.json.JSONObject;

/**
 * Holds no instance state: the methods coordinate only through static fields of BTReadUtils and
 * Constant, so those fields describe one pending command at a time and each new command overwrites
 * them.
 */
public class BTWriteUtils {

    public static final String TAG = "BTWriteUtils";
    // How long a notification or write confirmation is waited for before the request counts as
    // failed (Constant.requestFailed) and nothing more is sent.
    private static final long CONFIRM_TIMEOUT_MS = 3000L;

    //向mIBle发送请求设备信息命令
    public static void writeInfoPkg(@Nullable String address, @Nullable IBle mIBle) {
        // The three guards only log and return, so the caller gets no signal that nothing was
        // sent; getService is called here and then twice more below, once for each characteristic.
        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else if (address == null) {
            LogUtils.d("address为空");
            return;
        } else if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            LogUtils.d("mIBle.getService为空");
            return;
        }
        // Resets the shared reply state in BTReadUtils before the new request goes out; status 1
        // marks an info request.
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        Constant.status = 1;
        // The service and both characteristics are looked up again on every call; nothing is
        // cached between commands.
        BleGattCharacteristic readCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        // Status and the BTReadUtils fields were already changed above, so returning here leaves
        // them set for a request that was never sent.
        if (readCharacteristic == null || writeCharacteristic == null) {
            LogUtils.d("bleGattCharacteristic为空");
            return;
        }

        // Notifications on the read characteristic are requested again before each command rather
        // than once per connection.
        mIBle.requestCharacteristicNotification(address, readCharacteristic);

        GetInfoPkg getInfoPkg = new GetInfoPkg();
        byte[] buf = getInfoPkg.getBuf();
        // A packet under 20 bytes goes out as one write; longer ones are split into 20-byte writes
        // with pauses, see sendPkg.
        sendPkg(buf, writeCharacteristic, address, mIBle, "write info");
        LogUtils.d("请求设备信息");
    }

    //向mIBle发送实时参数命令
    public static void writeInstantParaPkg(@Nullable String address, @Nullable IBle mIBle) {
        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else if (address == null) {
            LogUtils.d("address为空");
            return;
        } else if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            LogUtils.d("mIBle.getService为空");
            return;
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        // Same sequence as writeInfoPkg, with status 12 and the instant-parameter request packet.
        Constant.status = 12;
        BleGattCharacteristic readCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (readCharacteristic == null || writeCharacteristic == null) {
            LogUtils.d("bleGattCharacteristic为空");
            return;
        }
        mIBle.requestCharacteristicNotification(address, readCharacteristic);
        GetInstantParaPkg getInstantParaPkg = new GetInstantParaPkg();
        byte[] buf = getInstantParaPkg.getBuf();
        sendPkg(buf, writeCharacteristic, address, mIBle, "write para instant");
        LogUtils.d("请求实时参数");
    }

    //向mIBle发送开始读信息命令
    public static void writeStartReadPkg(@Nullable String address, @Nullable IBle mIBle, final String filename) {
        LogUtils.d(TAG, "writeStartReadPkg");
        if (mIBle == null) {
            LogUtils.d(TAG, "mBle为空");
            return;
        } else if (address == null) {
            LogUtils.d(TAG, "address为空");
            return;
        } else if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            LogUtils.d(TAG, "mIBle.getService为空");
            return;
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        Constant.status = 2;
        BleGattCharacteristic readCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (readCharacteristic == null || writeCharacteristic == null) {
            LogUtils.d(TAG, " writeStartReadPkg bleGattCharacteristic为空");
            return;
        }
        mIBle.requestCharacteristicNotification(address, readCharacteristic);
        // The file name is passed to StartReadPkg unchecked to build the request; status 2 was set
        // above for this command.
        StartReadPkg startReadPkg = new StartReadPkg(filename);
        byte[] buf = startReadPkg.getBuf();
        sendPkg(buf, writeCharacteristic, address, mIBle, "write start read");
        LogUtils.d(TAG, "请求开始" + filename + "读信息");
    }

    //向mIBle发送请求数据包命令
    public static void writeReadContentPkg(@Nullable String address, @Nullable IBle mIBle, final int packetNum) {
        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else if (address == null) {
            LogUtils.d("address为空");
            return;
        } else if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            LogUtils.d("mIBle.getService为空");
            return;
        }
        // Only result is cleared here, while readCount and flag keep their earlier values, unlike
        // every other writer in this class. Status 4 marks a content request.
        BTReadUtils.result = null;
        Constant.status = 4;
        BleGattCharacteristic readCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (readCharacteristic == null || writeCharacteristic == null) {
            LogUtils.d("bleGattCharacteristic为空");
            return;
        }
        mIBle.requestCharacteristicNotification(address, readCharacteristic);
        // ReadContentPkg encodes packetNum as two bytes, low byte first; a negative packetNum
        // leaves its buffer null.
        ReadContentPkg readContentPkg = new ReadContentPkg(packetNum);
        byte[] buf = readContentPkg.getBuf();
        sendPkg(buf, writeCharacteristic, address, mIBle, "write read content");
        LogUtils.d("请求读内容信息");

    }

    //向mIBle发送请求读结束命令

    public static void writeEndReadPkg(@Nullable String address, @Nullable IBle mIBle) {

        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else if (address == null) {
            LogUtils.d("address为空");
            return;
        } else if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            LogUtils.d("mIBle.getService为空");
            return;
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        // Status 3 marks an end-read request; the remaining steps match writeInfoPkg.
        Constant.status = 3;
        BleGattCharacteristic readCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (readCharacteristic == null || writeCharacteristic == null) {
            LogUtils.d("bleGattCharacteristic为空");
            return;
        }
        mIBle.requestCharacteristicNotification(address, readCharacteristic);
        EndReadPkg endReadPkg = new EndReadPkg();
        byte[] buf = endReadPkg.getBuf();
        sendPkg(buf, writeCharacteristic, address, mIBle, "write end read");
        LogUtils.d("请求读结束信息");
    }

    //向mIBle发送参数同步命令

    public static void writeParaSyncPkg(@NonNull JSONObject jsonObject, @Nullable String address, @Nullable IBle mIBle, int status) {

        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else if (address == null) {
            LogUtils.d("address为空");
            return;
        } else if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            LogUtils.d("mIBle.getService为空");
            return;
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        // Here the status number comes from the caller rather than being fixed in the method, and
        // it is stored without any check.
        Constant.status = status;
        BleGattCharacteristic readCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (readCharacteristic == null || writeCharacteristic == null) {
            LogUtils.d("bleGattCharacteristic为空");
            return;
        }
        mIBle.requestCharacteristicNotification(address, readCharacteristic);
        // ParaSyncPkg builds the packet from the JSON object, which is marked non-null and is not
        // checked here.
        ParaSyncPkg paraSyncPkg = new ParaSyncPkg(jsonObject);
        byte[] buf = paraSyncPkg.getBuf();
        sendPkg(buf, writeCharacteristic, address, mIBle, "write para sync");
        LogUtils.d("请求参数同步信息");

    }

    //向mIBle发送请求开始更新的命令

    public static void writeStartUpdatePkg(@Nullable String address, @Nullable IBle mIBle, int fileLen) {
        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else if (address == null) {
            LogUtils.d("address为空");
            return;
        } else if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            LogUtils.d("mIBle.getService为空");
            return;
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        // Status 5 marks the start of an update; fileLen is passed to StartUpdatePkg unchecked.
        Constant.status = 5;
        BleGattCharacteristic readCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);

        if (readCharacteristic == null || writeCharacteristic == null) {
            LogUtils.d("bleGattCharacteristic为空");
            return;
        }
        mIBle.requestCharacteristicNotification(address, readCharacteristic);
        StartUpdatePkg startUpdatePkg = new StartUpdatePkg(fileLen);
        byte[] buf = startUpdatePkg.getBuf();
        sendPkg(buf, writeCharacteristic, address, mIBle, "write start update");
        LogUtils.d("请求开始升级APP信息");

    }

    //向mIBle发送请求更新包信息的命令

    public static void writeUpdateContentPkg(@Nullable String address, @Nullable IBle mIBle, byte[] contentBuf, int pkgNum, int xorCheck) {

        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else if (address == null) {
            LogUtils.d("address为空");
            return;
        } else if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            LogUtils.d("mIBle.getService为空");
            return;
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        // Status 7 marks update content. Unlike the other writers, this one does not request
        // notifications on every call, only for every tenth packet below.
        Constant.status = 7;
        BleGattCharacteristic readCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (readCharacteristic == null || writeCharacteristic == null) {
            LogUtils.d("bleGattCharacteristic为空");
            return;
        }
        // 每10包重新请求一次通知，并等待通知开启成功
        if (pkgNum % 10 == 0) {
            // pkgNum 0, 10, 20 and so on take this branch; pkgNum 23, for example, skips it and
            // goes straight to building the packet.
            mIBle.requestCharacteristicNotification(address, readCharacteristic);
            // Waits until Constant.notifySuccess is set elsewhere, or fails after the timeout.
            long deadline = System.currentTimeMillis() + CONFIRM_TIMEOUT_MS;
            // The flag is checked about every 50 ms, so the 3000 ms deadline allows roughly 60
            // checks before the request fails.
            while (!Constant.notifySuccess) {
                if (System.currentTimeMillis() > deadline) {
                    // On timeout the packet is neither built nor sent and the method returns
                    // normally; the failure shows only in requestFailed, which nothing in this
                    // class sets back to false.
                    Constant.requestFailed = true;
                    return;
                }
                try {
                    // sleep(50, 50) pauses for 50 ms plus 50 ns.
                    Thread.sleep(50, 50);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop keeps waiting until the flag is set
                    // or the deadline passes.
                    e.printStackTrace();
                }
            }
            // Clearing the flag means the next multiple-of-ten packet has to see a fresh
            // confirmation instead of reusing this one.
            Constant.notifySuccess = false;
            LogUtils.d("notify===true");
        }
        // UpdateContentPkg combines the content bytes with pkgNum into the packet that
        // sendUpdatePkg splits below.
        UpdateContentPkg updateContentPkg = new UpdateContentPkg(contentBuf, pkgNum);
        byte[] buf = updateContentPkg.getBuf();
        // Unlike sendPkg, this waits for a write confirmation after each 20-byte chunk and may
        // return early with requestFailed set.
        sendUpdatePkg(buf, writeCharacteristic, readCharacteristic, address, mIBle);
        LogUtils.d("请求升级APP信息");
    }

    //向mIBle发送请求结束更新包信息的命令

    public static void writeEndUpdatePkg(@Nullable String address, @Nullable IBle mIBle) {
        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else if (address == null) {
            LogUtils.d("address为空");
            return;
        } else if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            LogUtils.d("mIBle.getService为空");
            return;
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        // Status 6 marks the end of an update; the steps otherwise match writeInfoPkg.
        Constant.status = 6;
        BleGattCharacteristic readCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (readCharacteristic == null || writeCharacteristic == null) {
            LogUtils.d("bleGattCharacteristic为空");
            return;
        }
        mIBle.requestCharacteristicNotification(address, readCharacteristic);
        EndUpdatePkg endUpdatePkg = new EndUpdatePkg();
        byte[] buf = endUpdatePkg.getBuf();
        sendPkg(buf, writeCharacteristic, address, mIBle, "write end update");

        LogUtils.d("请求结束升级APP信息");

    }

    // 按20字节分包写入，每包之间间隔250ms
    private static void sendPkg(@NonNull byte[] byteData, @NonNull BleGattCharacteristic writeCharacteristic, String address, @NonNull IBle mIBle, String tag) {
        // dataIdx counts full 20-byte chunks and dataRem the bytes left over. For 45 bytes,
        // dataIdx is 2 and dataRem is 5, so bytes 0-19 and 20-39 are written with a 250 ms pause
        // after each, then bytes 40-44 with no pause. The same characteristic object carries every
        // chunk, so each setValue replaces the previous chunk's value.
        int dataLen = byteData.length;
        int dataIdx = dataLen / 20;
        int dataRem = dataLen % 20;
        // With fewer than 20 bytes there is one write of the whole packet (the offset 20*0 is 0)
        // and no pause; a zero-length packet still produces one empty write.
        if (dataIdx == 0) {
            byte[] tempBuf = new byte[dataRem];
            System.arraycopy(byteData, 20 * dataIdx, tempBuf, 0, dataRem);
            writeCharacteristic.setValue(tempBuf);
            mIBle.requestWriteCharacteristic(address, writeCharacteristic, tag);
        } else {
            for (int j = 0; j < dataIdx; ++j) {
                byte[] tempBuf = new byte[20];
                System.arraycopy(byteData, 20 * j, tempBuf, 0, 20);
                writeCharacteristic.setValue(tempBuf);
                mIBle.requestWriteCharacteristic(address, writeCharacteristic, tag);
                try {
                    // The pause also follows the last full chunk, so a 40-byte packet takes about
                    // 500 ms even though nothing is left over.
                    Thread.sleep(250);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only a partial last chunk is written here; a packet whose length is an exact
            // multiple of 20 skips this.
            if (dataRem != 0) {
                byte[] tempBuf = new byte[dataRem];
                System.arraycopy(byteData, 20 * dataIdx, tempBuf, 0, dataRem);
                writeCharacteristic.setValue(tempBuf);
                mIBle.requestWriteCharacteristic(address, writeCharacteristic, tag);
            }
        }
    }

    /**
     * Same logic as sendPkg with 50-byte chunks: a 120-byte packet becomes two 50-byte writes,
     * each followed by 250 ms, then one 20-byte write.
     */
    private static void sendNewPkg(@NonNull byte[] byteData, @NonNull BleGattCharacteristic writeCharacteristic, String address, @NonNull IBle mIBle, String tag) {
        int dataLen = byteData.length;
        int dataIdx = dataLen / 50;
        int dataRem = dataLen % 50;
        if (dataIdx == 0) {
            byte[] tempBuf = new byte[dataRem];
            System.arraycopy(byteData, 50 * dataIdx, tempBuf, 0, dataRem);
            writeCharacteristic.setValue(tempBuf);
            mIBle.requestWriteCharacteristic(address, writeCharacteristic, tag);
        } else {
            for (int j = 0; j < dataIdx; ++j) {
                byte[] tempBuf = new byte[50];
                System.arraycopy(byteData, 50 * j, tempBuf, 0, 50);
                writeCharacteristic.setValue(tempBuf);
                mIBle.requestWriteCharacteristic(address, writeCharacteristic, tag);
                try {
                    Thread.sleep(250);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (dataRem != 0) {
                byte[] tempBuf = new byte[dataRem];
                System.arraycopy(byteData, 50 * dataIdx, tempBuf, 0, dataRem);
                writeCharacteristic.setValue(tempBuf);
                mIBle.requestWriteCharacteristic(address, writeCharacteristic, tag);
            }
        }
    }

    // 按20字节分包写入，每包写入后等待写成功
    private static void sendUpdatePkg(@NonNull byte[] byteData, @NonNull BleGattCharacteristic writeCharacteristic, BleGattCharacteristic readCharacteristic, String address, @NonNull IBle mIBle) {
        // Splits the packet like sendPkg, but instead of a fixed pause it waits for
        // Constant.writeSuccess after every chunk, each with its own 3000 ms deadline. A 45-byte
        // packet therefore waits three times, and if any wait times out, requestFailed is set and
        // the rest of the packet is dropped.
        int dataLen = byteData.length;
        int dataIdx = dataLen / 20;
        int dataRem = dataLen % 20;
        if (dataIdx == 0) {
            byte[] tempBuf = new byte[dataRem];
            System.arraycopy(byteData, 20 * dataIdx, tempBuf, 0, dataRem);
            writeCharacteristic.setValue(tempBuf);
            // Even a packet under 20 bytes waits for its single write to be confirmed.
            mIBle.requestWriteCharacteristic(address, writeCharacteristic, "write update content");
            // Polls every 50 ms until Constant.writeSuccess is set elsewhere, or fails after the
            // timeout.
            long deadline = System.currentTimeMillis() + CONFIRM_TIMEOUT_MS;
            while (true) {
                if (Constant.writeSuccess) {
                    break;
                } else if (System.currentTimeMillis() > deadline) {
                    Constant.requestFailed = true;
                    return;
                } else {
                    try {
                        Thread.sleep(50, 50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Resetting the flag makes the next wait depend on the next write's confirmation, not
            // on this one.
            Constant.writeSuccess = false;
        } else {
            for (int j = 0; j < dataIdx; ++j) {
                byte[] tempBuf = new byte[20];
                System.arraycopy(byteData, 20 * j, tempBuf, 0, 20);
                writeCharacteristic.setValue(tempBuf);
                mIBle.requestWriteCharacteristic(address, writeCharacteristic, "write update content");
                // The deadline restarts for each chunk, so a device that confirms each chunk
                // within 3000 ms never triggers a failure, however long the whole packet takes.
                long deadline = System.currentTimeMillis() + CONFIRM_TIMEOUT_MS;
                while (true) {
                    if (Constant.writeSuccess) {
                        break;
                    } else if (System.currentTimeMillis() > deadline) {
                        Constant.requestFailed = true;
                        // Returning here skips all later chunks, including the remainder.
                        return;
                    } else {
                        try {
                            Thread.sleep(50, 50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Constant.writeSuccess = false;
            }
            // The remainder chunk is confirmed the same way as the full ones.
            if (dataRem != 0) {
                byte[] tempBuf = new byte[dataRem];
                System.arraycopy(byteData, 20 * dataIdx, tempBuf, 0, dataRem);
                writeCharacteristic.setValue(tempBuf);
                mIBle.requestWriteCharacteristic(address, writeCharacteristic, "write update content");
                long deadline = System.currentTimeMillis() + CONFIRM_TIMEOUT_MS;
                while (true) {
                    if (Constant.writeSuccess) {
                        break;
                    } else if (System.currentTimeMillis() > deadline) {
                        Constant.requestFailed = true;
                        return;
                    } else {
                        try {
                            Thread.sleep(50, 50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Constant.writeSuccess = false;
            }
        }
    }


    /**
     * 50-byte variant of sendUpdatePkg. After each write it returns to the next chunk only once
     * Constant.writeSuccess has been seen, and it clears the flag at that moment.
     */
    private static void sendNewUpdatePkg(@NonNull byte[] byteData, @NonNull BleGattCharacteristic writeCharacteristic, BleGattCharacteristic readCharacteristic, String address, @NonNull IBle mIBle, String tag) {
        int dataLen = byteData.length;
        int dataIdx = dataLen / 50;
        int dataRem = dataLen % 50;
        if (dataIdx == 0) {
            byte[] tempBuf = new byte[dataRem];
            System.arraycopy(byteData, 50 * dataIdx, tempBuf, 0, dataRem);
            writeCharacteristic.setValue(tempBuf);
            mIBle.requestWriteCharacteristic(address, writeCharacteristic, tag);
            while (true) {
                if (Constant.writeSuccess) {
                    Constant.writeSuccess = false;
                    break;
                }
            }
        } else {
            for (int j = 0; j < dataIdx; ++j) {
                byte[] tempBuf = new byte[50];
                System.arraycopy(byteData, 50 * j, tempBuf, 0, 50);
                writeCharacteristic.setValue(tempBuf);
                mIBle.requestWriteCharacteristic(address, writeCharacteristic, tag);
                while (true) {
                    if (Constant.writeSuccess) {
                        Constant.writeSuccess = false;
                        break;
                    }
                }

            }

            if (dataRem != 0) {
                byte[] tempBuf = new byte[dataRem];
                System.arraycopy(byteData, 50 * dataIdx, tempBuf, 0, dataRem);
                writeCharacteristic.setValue(tempBuf);
                mIBle.requestWriteCharacteristic(address, writeCharacteristic, tag);
                while (true) {
                    if (Constant.writeSuccess) {
                        Constant.writeSuccess = false;
                        break;
                    }
                }
            }
        }
    }


    /**
     * Same steps as the other writers, with status 13; the parameters carry no nullability
     * annotations, but the same null guards apply.
     */
    public static void writeFactoryResetPkg(String address, IBle mIBle) {
        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else if (address == null) {
            LogUtils.d("address为空");
            return;
        } else if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            LogUtils.d("mIBle.getService为空");
            return;
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        Constant.status = 13;
        BleGattCharacteristic readCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (readCharacteristic == null || writeCharacteristic == null) {
            LogUtils.d("bleGattCharacteristic为空");
            return;
        }
        mIBle.requestCharacteristicNotification(address, readCharacteristic);
        FactoryResetPkg factoryResetPkg = new FactoryResetPkg();
        byte[] buf = factoryResetPkg.getBuf();
        // Logs the whole packet in hex before it is sent.
        LogUtils.d("writeFactoryResetPkg------:" + StringUtils.byte2hex(buf));
        sendPkg(buf, writeCharacteristic, address, mIBle, "write end update");
        LogUtils.d("发送恢复出厂数据的命令包！");
    }
}
