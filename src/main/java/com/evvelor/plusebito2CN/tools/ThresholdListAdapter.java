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

/**
 * Lists the three oxygen thresholds, 93, 88 and 83 (in the order ThresholdActivity sends them), and
 * checks the row of the current device's stored threshold.
 */
public class ThresholdListAdapter extends BaseAdapter {

    private static final String[] THRESHOLDS = {"93", "88", "83"};
    private static final int[] LABELS = {R.string.ninety_three, R.string.eighty_eight, R.string.eighty_three};
    /** Used when no device is known or it has no stored threshold, as the Device tab does. */
    private static final String DEFAULT_THRESHOLD = "88";

    private LayoutInflater mInflater;

    public ThresholdListAdapter(@NonNull Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return THRESHOLDS.length;
    }

    @Override
    public Object getItem(int position) {
        return THRESHOLDS[position];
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
            convertView = mInflater.inflate(R.layout.threshold_item, parent, false);
            holder = new ViewHolder();
            holder.mCheckedTextView = (CheckedTextView) convertView.findViewById(R.id.ctv_threshold);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mCheckedTextView.setText(LABELS[position]);

        String current = (Constant.sO2Device == null) ? null : Constant.sO2Device.getCurOxiThr();
        if (TextUtils.isEmpty(current) || "null".equals(current)) {
            current = DEFAULT_THRESHOLD;
        }
        // Recycled rows keep their last state, so every row is set either way.
        boolean checked = THRESHOLDS[position].equals(current);
        holder.mCheckedTextView.setChecked(checked);
        holder.mCheckedTextView.setCheckMarkDrawable(checked
                ? android.R.drawable.radiobutton_on_background
                : android.R.drawable.radiobutton_off_background);
        return convertView;
    }

    private static class ViewHolder {
        CheckedTextView mCheckedTextView;
    }
}
