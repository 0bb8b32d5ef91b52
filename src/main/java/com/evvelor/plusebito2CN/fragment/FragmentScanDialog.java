/*
 * Shows a dialog that scans for Bluetooth LE devices, lists matching ones and connects to one,
 * either automatically or by a tap. Scan callbacks (onDeviceFound, onConnectEvent) never touch the
 * UI directly: they send numbered messages to mHandler, which updates views and calls the connect
 * and scan helpers, and those helpers run the IBle calls on x.task() background tasks. mBle, the
 * chosen device and defaultConnectFlag are shared between the handler, the background tasks and
 * the click listeners. onCreateView must bind views and create the adapter before onStart's
 * delayed search uses them, and once services are discovered the dialog dismisses itself and posts
 * the device on EventBus.
 */
package com.evvelor.plusebito2CN.fragment;

import android.app.DialogFragment;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTConstant;
import com.evvelor.plusebito2CN.listener.BleScanCallback;
import com.evvelor.plusebito2CN.utils.LogUtils;
import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.xtremeprog.sdk.ble.IBle;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class FragmentScanDialog extends DialogFragment implements BleScanCallback {

    /**
     * 用于与蓝牙连接相关功能
     **/
    private IBle mBle;
    /**
     * Created in initViews, so every method that uses it relies on onCreateView having run first.
     */
    private LeDeviceListAdapter mLeDeviceListAdapter;
    /**
     * Kept across onCreateView calls so the same view tree is reused; it is detached from any
     * previous parent before being returned again.
     */
    private View rootView;

    @Nullable
    @BindView(R.id.ll_progress)
    LinearLayout linearProgress;
    @Nullable
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @Nullable
    @BindView(R.id.list_device)
    ListView lvDevice;
    @Nullable
    @BindView(R.id.pb)
    ProgressBar progress;
    @Nullable
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @Nullable
    @BindView(R.id.btn_offline)
    Button btnOffline;
    @Nullable
    @BindView(R.id.btn_exist)
    Button btnExist;
    /**
     * Becomes true when the first automatic connection is issued, and nothing in this class resets
     * it, so a dialog instance auto-connects at most once.
     */
    private final AtomicBoolean defaultConnectFlag = new AtomicBoolean(false);
    /**
     * Last device handed to message 1013; disConnectState reconnects to it and the exit button
     * disconnects it.
     */
    @Nullable
    private BluetoothDevice device;


    /**
     * Caches a row's name label so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView deviceName;
    }

    // Adapter for holding devices found through scanning.
    private class LeDeviceListAdapter extends BaseAdapter {
        private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<>();
        private LayoutInflater mInflater;

        private LeDeviceListAdapter(@NonNull Context context) {
            super();
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * BluetoothDevice equality compares hardware addresses, so repeated scan results for one
         * device add a single row.
         */
        private void addDevice(BluetoothDevice device) {
            if (!mLeDevices.contains(device)) {
                mLeDevices.add(device);
            }
        }

        /**
         * Throws IndexOutOfBoundsException when the position is outside the current list.
         */
        private BluetoothDevice getDevice(int position) {
            return mLeDevices.get(position);
        }

        private void clear() {
            if (mLeDevices != null) {
                mLeDevices.clear();
            }
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {

            return mLeDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        @Nullable
        public View getView(int i, @Nullable View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mInflater.inflate(R.layout.listitem_device, null);
                viewHolder.deviceName = (TextView) view
                        .findViewById(R.id.device_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final BluetoothDevice device = mLeDevices.get(i);
            String deviceName = device.getName();
            String[] name = deviceName.split(" ");
            deviceName = getResources().getString(R.string.scan_device_name_left) + " " + name[1];
            viewHolder.deviceName.setText(deviceName);
            // The listener is replaced on each bind, so a recycled row always sends the device it
            // currently shows; it sends the same 1013 message as the list's item listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("click!!!");
                    MsgUtils.sendMsg(mHandler, device, 1013);
                }
            });
            return view;
        }
    }

    @Nullable
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1015:
                    connectingState();
                    break;
                case 1016:
                    disConnectState();
                    break;
                case 1017://将扫描到的设备添加到列表中
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) msg.obj;
                    addDevice(bluetoothDevice);
                    break;
                // Scanning stops first; the connect request goes out at once, while the list is
                // cleared and the connecting screen shown 250 ms later.
                case 1013://设备连接
                    device = (BluetoothDevice) msg.obj;
                    if (device != null && mBle != null) {
                        final String address = device.getAddress();
                        scanLeDevice(false);
                        x.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLeDeviceListAdapter.clear();
                                mLeDeviceListAdapter.notifyDataSetChanged();
                                lvDevice.setVisibility(View.GONE);
                                linearProgress.setVisibility(View.VISIBLE);
                                tvProgress.setText(R.string.connecting);
                                tvTitle.setText(R.string.loading);
                            }
                        }, 250);
                        requestConnect(mBle, address);
                    }
                    break;
                // Sent by onDeviceFound; deviceFound then decides between 1013 and 1017.
                case 1014:
                    final BluetoothDevice btDevice = (BluetoothDevice) msg.obj;
                    deviceFound(btDevice);
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Does nothing until a device has been chosen through 1013; otherwise it asks for a connection
     * to that same address after 50 ms and shows the connecting screen meanwhile.
     */
    private void disConnectState() {
        LogUtils.d("reConnect");
        if (mBle != null && device != null) {
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestConnect(mBle, device.getAddress());
                }
            }, 50);
            connectingState();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A view kept from an earlier call is removed from its old parent because a view can have
        // only one parent.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_scan, null);
        else if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        // Window features have to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // Only the buttons or a completed connection close the dialog; outside touches do not.
        getDialog().setCanceledOnTouchOutside(false);
        // Binding must come before initViews, which dereferences the bound fields.
        ButterKnife.bind(this, rootView);
        initViews(getActivity());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The search starts 500 ms after the dialog becomes visible, through a handler on the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchingState();
            }
        }, 500);
    }

    /**
     * Ignored once detached from the activity. The saved preferences are read on a background
     * task, and the device is then routed to auto-connect (1013) or to the list (1017).
     */
    private void deviceFound(final BluetoothDevice device) {
        if (getActivity() == null) {
            return;
        }
        final Context context = getActivity().getApplicationContext();
        //connect
        x.task().run(new Runnable() {
            @Override
            public void run() {
                String deviceName = PreferenceUtils.readStrPreferences(context, "current_device_name");
                String deviceMac = PreferenceUtils.readStrPreferences(context, "device_address");
                boolean needDirectConnect = false;
                boolean needUpgrade = false;
                // Auto-connect when the name equals the last saved device name.
                if (deviceName != null && deviceName.equals(device.getName()) && !defaultConnectFlag.get()) {
                    needDirectConnect = true;
                }
                // Also auto-connect when the address matches the saved MAC (after
                // makeNewMacAddress reformats it) and the device advertises the bootloader name.
                if (deviceMac != null && (StringUtils.makeNewMacAddress(deviceMac).equals(device.getAddress()) && device.getName().equals(BTConstant.BOOTLOADER_DEVICE_NAME) && !defaultConnectFlag.get())) {
                    needUpgrade = true;
                }

                // Set and tested in one step, so parallel tasks issue one automatic connect.
                if (needDirectConnect && defaultConnectFlag.compareAndSet(false, true)) {
                    // Both automatic branches share the flag, so after one automatic connect every
                    // later device only goes to the list.
                    MsgUtils.sendMsg(mHandler, device, 1013);//直接连接上
                } else if (needUpgrade && defaultConnectFlag.compareAndSet(false, true)) {
                    MsgUtils.sendMsg(mHandler, device, 1013);
                } else {
                    MsgUtils.sendMsg(mHandler, device, 1017);//只扫描设备，不连接
                }
            }
        });
    }

    /**
     * 将扫描到的设备添加到列表中
     *
     * @param device 要添加的设备
     */
    private void addDevice(BluetoothDevice device) {
        // Switches from the progress view to the list, sets the title to choose a device and turns
        // the button into exit, which closes the app.
        mLeDeviceListAdapter.addDevice(device);
        mLeDeviceListAdapter.notifyDataSetChanged();
        lvDevice.setVisibility(View.VISIBLE);
        linearProgress.setVisibility(View.GONE);
        tvTitle.setText(R.string.choose_device);
        btnExist.setText(R.string.exit);
    }

    /**
     * 对UI控件进行初始化
     */
    private void initViews(@NonNull Context context) {
        // Wires the adapter and listeners; the buttons' behaviour depends on btnExist's label, see
        // scanDevice.
        tvTitle.setText(R.string.loading);
        mLeDeviceListAdapter = new LeDeviceListAdapter(context);
        lvDevice.setAdapter(mLeDeviceListAdapter);
        // Keeps the parent from taking the list's touch events, so the list can scroll inside the
        // dialog.
        lvDevice.getParent().requestDisallowInterceptTouchEvent(true);
        lvDevice.setOnItemClickListener(connectDevice);
        lvDevice.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // The list is refreshed only when scrolling stops.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        mLeDeviceListAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        btnExist.setOnClickListener(scanDevice);
        btnOffline.setOnClickListener(viewOfflineData);
    }

    /**
     * Clears the old results before starting a new scan; scanLeDevice then relabels the button as
     * stop.
     */
    private void searchingState() {
        mLeDeviceListAdapter.clear();
        mLeDeviceListAdapter.notifyDataSetChanged();
        linearProgress.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        tvProgress.setText(R.string.searching);
        scanLeDevice(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running scan; mLeDeviceListAdapter was created in initViews.
        scanLeDevice(false); //stop scan ble device
        mLeDeviceListAdapter.clear();
    }

    /**
     * Hides the list and shows the spinner with the connecting text; the button becomes exit.
     */
    private void connectingState() {
        linearProgress.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        lvDevice.setVisibility(View.GONE);
        tvProgress.setText(R.string.connecting);
        tvTitle.setText(R.string.loading);
        btnExist.setText(R.string.exit);
    }

    /**
     * Fetches IBle from the application on each call and keeps it in mBle; returns without change
     * when detached or when no IBle exists. The label is set at once, while the scan call runs
     * later on a background task, so the label shows the request rather than its outcome.
     */
    private void scanLeDevice(boolean enable) {
        if (getActivity() == null) {
            return;
        }
        mBle = ((BleApplication) getActivity().getApplicationContext()).getIBle();
        if (mBle == null) {
            return;
        }
        if (enable) {
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    mBle.startScan();   //start scan ble device
                }
            });
            btnExist.setText(R.string.stop);
        } else {
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    mBle.stopScan();//stop scan ble device
                }
            });
            btnExist.setText(R.string.scan);
        }

    }

    /**
     * Null input is ignored; the connect call runs off the calling thread, and its result comes
     * back through onConnectEvent.
     */
    private void requestConnect(final IBle ble, final String address) {
        if (ble == null || address == null) {
            return;
        }
        x.task().run(new Runnable() {
            @Override
            public void run() {
                ble.requestConnect(address); //connect to ble device
            }
        });
    }

    /**
     * Same pattern as requestConnect, for dropping the link to the given address.
     */
    private void requestDisconnect(final IBle ble, final String address) {
        if (ble == null || address == null) {
            return;
        }
        x.task().run(new Runnable() {
            @Override
            public void run() {
                ble.disconnect(address); //disconnect ble device
            }
        });
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        // Forwarded only when the name is non-empty, contains the bluetooth_name string and
        // Constant.connected is false; other devices are logged and dropped.
        if (device != null && !TextUtils.isEmpty(device.getName()) && device.getName().contains(getString(R.string.bluetooth_name)) && !Constant.connected) {
            LogUtils.d("device found==" + device.getName() + "==" + device.getAddress());
            MsgUtils.sendMsg(mHandler, device, 1014);//扫描
        } else if (device != null) {
            LogUtils.d("非02设备--" + device.getName() + "--" + device.getAddress());
        }
    }

    /**
     * Translated to 1015 or 1016 so the UI changes run on mHandler's thread.
     */
    @Override
    public void onConnectEvent(boolean isConnected) {
        if (isConnected) {
            MsgUtils.sendMsg(mHandler, 1015);

        } else {
            MsgUtils.sendMsg(mHandler, 1016);
        }
    }

    /**
     * dismissAllowingStateLoss still closes the dialog after the activity has saved its state;
     * EventBus subscribers then receive the device.
     */
    @Override
    public void onServiceDiscovered(BluetoothDevice device) {
        this.dismissAllowingStateLoss();
        EventBus.getDefault().post(device);
    }

    @NonNull
    private AdapterView.OnItemClickListener connectDevice = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            LogUtils.d("ListView item click!!");

            MsgUtils.sendMsg(mHandler, mLeDeviceListAdapter.getDevice(position), 1013);
        }
    };

    @NonNull
    private View.OnClickListener scanDevice = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (btnExist.getText().equals(getString(R.string.scan))) {
                searchingState();
                Log.d("CD", "click");
            } else if (btnExist.getText().equals(getString(R.string.stop))) {
                linearProgress.setVisibility(View.GONE);
                scanLeDevice(false);
                Log.d("CD", "noClick");
            } else if (btnExist.getText().equals(getString(R.string.exit))) {
                //disconnect device
                if (mBle != null) {
                    if (device != null) {
                        requestDisconnect(mBle, device.getAddress());
                    }
                }
                // Cleared so a later disconnect event cannot make disConnectState reconnect to it.
                device = null;
                //close app
                AppManager.getInstance().appExit();
            }
        }
    };

    @Nullable
    private View.OnClickListener viewOfflineData = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BleApplication mApp = (BleApplication) getActivity().getApplicationContext();
            mBle = mApp.getIBle();
            if (mBle == null) {
                return;
            }
            //stop scanning
            scanLeDevice(false);
            Constant.isReConnect = false;
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    };
}
