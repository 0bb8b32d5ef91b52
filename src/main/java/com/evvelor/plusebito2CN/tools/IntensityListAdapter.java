/*
 * Lists the entries of Constant.intensity as checkable rows and checks the one row matching the
 * current device's motor value. That value is parsed as an integer and bucketed in steps of 20.
 * Rows are recycled through a ViewHolder kept in the view tag. Every bind sets the check state
 * explicitly, so a reused view never keeps a stale mark.
 */
package com.evvelor.plusebito2CN.tools;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.utils.LogUtils;

public class IntensityListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    public IntensityListAdapter(@NonNull Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows the shared array's length, but the bucket logic below can only
        // select positions 0 to 4.
        return Constant.intensity.length;
    }

    @Override
    public Object getItem(int position) {
        return Constant.intensity[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LogUtils.println("convertView=null");

            convertView = mInflater.inflate(R.layout.intensity_item, null);

            holder = new ViewHolder();
            holder.mCheckedTextView = (CheckedTextView) convertView
                    .findViewById(R.id.ctv_intensity);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mCheckedTextView.setText(Constant.intensity[position]);

        // curMotor only decides whether to fall back; the value parsed below is read from the
        // device again.
        String curMotor;
        if (Constant.sO2Device == null) {
            curMotor = "20";
        } else {
            curMotor = Constant.sO2Device.getCurMotor();
        }
        // Falls back to "20" when there is no device or the motor string is empty or the literal
        // "null"; any other non-numeric string throws NumberFormatException.
        int current = Integer.valueOf((Constant.sO2Device == null || TextUtils.isEmpty(curMotor) || "null".equals(curMotor)) ? "20" : Constant.sO2Device.getCurMotor());
        // Buckets: above 80 selects position 4, 61 to 80 position 3, 41 to 60 position 2, 21 to 40
        // position 1, and 20 or less, negatives included, position 0. A motor value of 55 checks
        // position 2; the default 20 checks position 0.
        if (current > 80 && position == 4) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView
                    .setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (current > 60 && current <= 80 && position == 3) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView
                    .setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (current > 40 && current <= 60 && position == 2) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView
                    .setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (current > 20 && current <= 40 && position == 1) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView
                    .setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (current <= 20 && position == 0) {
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
