/*
 * Backs a list of O2Device entries with checkable rows. Each row shows a localized prefix plus the
 * second word of the device name. The row whose name and serial number both match the selected
 * Constant.sO2Device gets the "on" radio drawable. Row views are recycled through a ViewHolder
 * stored as the view tag.
 */
package com.evvelor.plusebito2CN.tools;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.utils.LogUtils;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<O2Device> mDeviceList;

    public DeviceListAdapter(@NonNull Context context, List<O2Device> list) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The caller's list is kept by reference, so its later changes appear after
        // notifyDataSetChanged.
        mDeviceList = list;
    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates and caches the holder only when no recycled view is supplied; otherwise it
        // reuses the holder saved in the tag.
        if (convertView == null) {
            LogUtils.println("convertView=null");

            convertView = mInflater.inflate(R.layout.device_item,
                    null);

            holder = new ViewHolder();
            holder.mCheckedTextView = (CheckedTextView) convertView
                    .findViewById(R.id.ctv_device);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = mDeviceList.get(position).getDeviceName();
        String sn = mDeviceList.get(position).getSN();
        // Needs a name containing a space: "O2Ring 1234" yields the prefix plus " 1234", while a
        // name without a space throws ArrayIndexOutOfBoundsException.
        String str = mContext.getResources().getString(R.string.scan_device_name_left)
                + " " + name.split(" ")[1];
        holder.mCheckedTextView.setText(str);

        // Constant.sO2Device must be non-null here; the else branch clears the check a recycled
        // view may still carry.
        if (Constant.sO2Device.getDeviceName().equals(name) && Constant.sO2Device.getSN().equals(sn)) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView
                    .setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else {
            holder.mCheckedTextView.setChecked(false);
            holder.mCheckedTextView
                    .setCheckMarkDrawable(android.R.drawable.radiobutton_off_background);
        }

        return convertView;
    }

    private static class ViewHolder {
        CheckedTextView mCheckedTextView;
    }
}
