/*
 * Binds SleepData records to list rows showing the date, the start-to-stop time span, one headline
 * value and a read or unread style. Sleep records (mode 0) show the O2 score divided by ten.
 * Fitness records (mode 1) show the average SpO2 as a percentage. Unread records are drawn in bold
 * black and read ones in plain grey. Rows are recycled through a ViewHolder in the view tag, so
 * each bind resets text, boldness and colour.
 */
package com.evvelor.plusebito2CN.tools;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.mesurement.SleepDataItem;
import com.evvelor.plusebito2CN.utils.LogUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class O2DataAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<SleepData> sleepDataList;

    public O2DataAdapter(@NonNull Context context, List<SleepData> sleepDataList) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sleepDataList = sleepDataList;
    }

    @Override
    public int getCount() {
        return sleepDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return sleepDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // saved in the tag.
        if (convertView == null) {
            LogUtils.println("convertView=null");

            convertView = mInflater.inflate(R.layout.list_o2_data, null);

            holder = new ViewHolder();
            holder.mO2IvMode = (ImageView) convertView.findViewById(R.id.o2_iv_mode);
            holder.mO2TvDate = (TextView) convertView.findViewById(R.id.o2_tv_date);
            holder.mO2TvTime = (TextView) convertView.findViewById(R.id.o2_tv_time);
            holder.mO2TvFirstElement = (TextView) convertView.findViewById(R.id.o2_tv_first_element);
            holder.mO2TvFirstValue = (TextView) convertView.findViewById(R.id.o2_tv_first_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SleepData sleepData = sleepDataList.get(position);
        SleepDataItem sleep = sleepData.getSleepDataItem();
        sleepData.getO2List();
        boolean isRead = sleepData.isRead();

        byte deviceMode = sleep.getDeviceMode();

        Date startDate = new Date(sleep.getStartTime());
        // Stop time is the start time plus the recording time converted from seconds to
        // milliseconds, so a 28800-second recording ends eight hours after the start.
        Date stopDate = new Date(sleep.getStartTime() + sleep.getRecordingTime() * 1000);
        LogUtils.d(sleep.getRecordingTime() * 1000 + "记录时间");
        // The numeric sum is evaluated before string concatenation because both numeric terms come
        // first.
        LogUtils.d(sleep.getStartTime() + sleep.getRecordingTime() * 1000 + "记录时间111");
        String date = StringUtils.makeDataDateString(startDate);
        LogUtils.d(date);
        String time = StringUtils.makeTimeString(startDate, stopDate);
        LogUtils.d(time);

        holder.mO2TvDate.setText(date);
        holder.mO2TvTime.setText(time);

        // The mode icon is hidden for every row, so the backgrounds set below stay invisible while
        // it is GONE.
        holder.mO2IvMode.setVisibility(View.GONE);
        // 0: sleep record, 1: fitness record
        if (deviceMode == 0) {
            holder.mO2IvMode.setBackgroundResource(R.drawable.sleep);
            holder.mO2TvFirstElement.setText(R.string.O2);

            // The O2 score is stored in tenths, so 853 displays as "85.3"; a score of -1 means no
            // value and shows "--".
            String text = (float) (sleep.getO2Score() * 0.1) + "";
            if (sleep.getO2Score() != -1) {
                holder.mO2TvFirstValue.setText(text);
            } else {
                holder.mO2TvFirstValue.setText("--");
            }

        } else if (deviceMode == 1) {
            holder.mO2IvMode.setBackgroundResource(R.drawable.fitness);
            holder.mO2TvFirstElement.setText(R.string.spo2);

            // An average of -1 means no value and shows the useless_val string; otherwise 96
            // displays as "96%".
            byte spo2 = sleep.getAverageSPO2();
            String text = spo2 + "%";

            if (spo2 != -1) {
                holder.mO2TvFirstValue.setText(text);
            } else {
                holder.mO2TvFirstValue.setText(R.string.useless_val);
            }
        }

        // Both branches set all four text views, so a recycled row never keeps the other read
        // state's weight or colour.
        if (!isRead) {
            holder.mO2TvFirstElement.getPaint().setFakeBoldText(true);
            holder.mO2TvFirstElement.setTextColor(Color.BLACK);
            holder.mO2TvFirstValue.getPaint().setFakeBoldText(true);
            holder.mO2TvFirstValue.setTextColor(Color.BLACK);
            holder.mO2TvDate.getPaint().setFakeBoldText(true);
            holder.mO2TvDate.setTextColor(Color.BLACK);
            holder.mO2TvTime.getPaint().setFakeBoldText(true);
            holder.mO2TvTime.setTextColor(Color.BLACK);
        } else {
            holder.mO2TvFirstElement.getPaint().setFakeBoldText(false);
            holder.mO2TvFirstElement.setTextColor(Color.parseColor("#545353"));
            holder.mO2TvFirstValue.getPaint().setFakeBoldText(false);
            holder.mO2TvFirstValue.setTextColor(Color.parseColor("#545353"));
            holder.mO2TvDate.getPaint().setFakeBoldText(false);
            holder.mO2TvDate.setTextColor(Color.parseColor("#545353"));
            holder.mO2TvTime.getPaint().setFakeBoldText(false);
            holder.mO2TvTime.setTextColor(Color.parseColor("#545353"));
        }

        return convertView;
    }

    /**
     * Holds the five row views found once per inflated layout.
     */
    public static class ViewHolder {
        TextView mO2TvTime;
        TextView mO2TvDate;
        ImageView mO2IvMode;
        TextView mO2TvFirstValue;
        TextView mO2TvFirstElement;
    }
}
