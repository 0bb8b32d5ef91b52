/*
 * Serves a fixed list of page views to a ViewPager and fills the pages at list indices 1 to 6 with
 * ChartView instances built from the selected device's stored sleep records. Each add method loads
 * points through getChartList for its scale, builds a chart, sets its axis parameters and inserts
 * it into that page's TabChartReChart layout. switchChart then passes a new scale to every chart
 * already created. The page list must hold at least seven views before any add method runs, and
 * without a device in Constant.sO2Device every chart starts empty.
 */
package com.evvelor.plusebito2CN.tools;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.element.ChartItem;
import com.evvelor.plusebito2CN.mesurement.O2Item;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.mesurement.SleepDataItem;
import com.evvelor.plusebito2CN.utils.LogUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.widget.ChartView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class O2ChartPagerAdapter extends PagerAdapter {
    private List<View> mListViews;

    private ChartView o2View;
    private ChartView dropsView;
    private ChartView lowSpO2View;
    private ChartView spo2View;
    private ChartView hrView;
    private ChartView stepsView;


    public O2ChartPagerAdapter(List<View> mListViews) {
        this.mListViews = mListViews;
    }

    /**
     * Removes the view by position rather than by the passed object, relying on positions mapping
     * one-to-one to the prebuilt list.
     */
    @Override
    public void destroyItem(@NonNull View container, int position, Object object) {
        ((ViewPager) container).removeView(mListViews.get(position));
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across restores.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public Object instantiateItem(@NonNull View container, int position) {
        ((ViewPager) container).addView(mListViews.get(position), 0);
        return mListViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * The plotted data depends only on the scale argument, not on which add method is called;
     * scale 1 gives O2 scores divided by ten.
     */
    public void addO2View(@NonNull Context context, byte scale, int chartWidth, int chartHeight) throws DbException {
        List<ChartItem> list = getChartList(context, scale);
        o2View = new ChartView(context, list, scale, chartWidth, chartHeight);
        o2View.initParams(10, 0, 6, 0xff);

        // Page index 1 must contain a TabChartReChart layout; calling this twice adds a second
        // chart there and replaces the field reference.
        RelativeLayout reView = (RelativeLayout) mListViews.get(1).findViewById(R.id.TabChartReChart);
        reView.addView(o2View);
    }

    public void addDropsView(@NonNull Context context, byte scale, int chartWidth, int chartHeight) throws DbException {
        List<ChartItem> list = getChartList(context, scale);
        dropsView = new ChartView(context, list, scale, chartWidth, chartHeight);
        dropsView.initParams(50, 0, 6, 0xff);

        RelativeLayout reView = (RelativeLayout) mListViews.get(2).findViewById(R.id.TabChartReChart);
        reView.addView(dropsView);
    }

    public void addLowSpO2View(@NonNull Context context, byte scale, int chartWidth, int chartHeight) throws DbException {
        List<ChartItem> list = getChartList(context, scale);
        lowSpO2View = new ChartView(context, list, scale, chartWidth, chartHeight);
        // The 95 and 70 here equal the bounds to which getChartList clamps lowest and average SpO2
        // for scales 3 and 4.
        lowSpO2View.initParams(95, 70, 6, -1);

        RelativeLayout reView = (RelativeLayout) mListViews.get(3).findViewById(R.id.TabChartReChart);
        reView.addView(lowSpO2View);
    }

    public void addSpo2View(@NonNull Context context, byte scale, int chartWidth, int chartHeight) throws DbException {
        List<ChartItem> list = getChartList(context, scale);
        spo2View = new ChartView(context, list, scale, chartWidth, chartHeight);
        spo2View.initParams(95, 70, 6, -1);

        RelativeLayout reView = (RelativeLayout) mListViews.get(4).findViewById(R.id.TabChartReChart);
        reView.addView(spo2View);
    }

    public void addHRView(@NonNull Context context, byte scale, int chartWidth, int chartHeight) throws DbException {
        List<ChartItem> list = getChartList(context, scale);
        hrView = new ChartView(context, list, scale, chartWidth, chartHeight);
        // The 180 and 30 here equal the bounds to which getChartList clamps the average heart rate
        // for scale 5.
        hrView.initParams(180, 30, 6, 0xffff);

        RelativeLayout reView = (RelativeLayout) mListViews.get(5).findViewById(R.id.TabChartReChart);
        reView.addView(hrView);
    }

    public void addStepsView(@NonNull Context context, byte scale, int chartWidth, int chartHeight) throws DbException {
        List<ChartItem> list = getChartList(context, scale);
        stepsView = new ChartView(context, list, scale, chartWidth, chartHeight);
        stepsView.initParams(15000, 0, 6, -1);

        RelativeLayout reView = (RelativeLayout) mListViews.get(6).findViewById(R.id.TabChartReChart);
        reView.addView(stepsView);
    }

    /**
     * tabNumber is not read; every created chart gets the same scale, and charts never added are
     * skipped by the null checks.
     */
    public void switchChart(int tabNumber, byte scale) {
        if (o2View != null) {
            o2View.switchScale(scale);
        }
        if (dropsView != null) {
            dropsView.switchScale(scale);
        }
        if (lowSpO2View != null) {
            lowSpO2View.switchScale(scale);
        }
        if (spo2View != null) {
            spo2View.switchScale(scale);
        }
        if (hrView != null) {
            hrView.switchScale(scale);
        }
        if (stepsView != null) {
            stepsView.switchScale(scale);
        }
    }

    @NonNull
    private List<ChartItem> getChartList(@NonNull Context context, byte scale) throws DbException {

        List<ChartItem> list = new ArrayList<>();

        if (Constant.sO2Device == null) {
            return list;
        }

        // The application context must be a BleApplication, otherwise the cast throws
        // ClassCastException before any query.
        DbManager db = x.getDb(((BleApplication) context.getApplicationContext()).getDaoConfig());
        List<SleepData> tempList = Constant.sO2Device.getSleepData(db);

        byte deviceMode;

        if (tempList == null) {
            return list;
        }
        Date date;

        for (SleepData sleepData : tempList) {

            date = StringUtils.fileNameToDate(sleepData.getFileName());

            deviceMode = sleepData.getDeviceMode();

            SleepDataItem sleepDataItem = sleepData.getSleepDataItem();

            // deviceMode 0: sleep record, 1: fitness record
            switch (scale) {
                // Scale 1 takes sleep records only, drops an O2 score of -1 and plots the score
                // times 0.1, so 853 plots as 85.3.
                case 1:
                    if (date != null && deviceMode == 0) {
                        if (sleepDataItem.getO2Score() != -1) {
                            float data = (float) (sleepDataItem.getO2Score() * 0.1);
                            list.add(new ChartItem(data, date));
                        }
                    }
                    break;
                // Scale 2 plots the ODI percent of sleep records with no filter or clamp.
                case 2:
                    if (date != null && deviceMode == 0) {
                        float data = sleepDataItem.getM4PercentODI();
                        list.add(new ChartItem(data, date));
                    }
                    break;
                // Scale 3 clamps the lowest SpO2 of sleep records to 70..95, so 62 plots as 70 and
                // 97 as 95.
                case 3:
                    if (date != null && deviceMode == 0) {
                        LogUtils.d(date.toString());
                        LogUtils.d(sleepDataItem.getLowestSPO2() + "getLowestSPO2");
                        if (sleepDataItem.getLowestSPO2() >= 95) {
                            list.add(new ChartItem(95, date));
                        } else if (sleepDataItem.getLowestSPO2() <= 70) {
                            list.add(new ChartItem(70, date));
                        } else {
                            list.add(new ChartItem(sleepDataItem.getLowestSPO2(), date));
                        }
                    }
                    break;
                // Scale 4 takes fitness records only, drops an average SpO2 of -1 and clamps the
                // rest to 70..95.
                case 4:
                    if (date != null && deviceMode == 1) {
                        if (sleepDataItem.getAverageSPO2() != -1) {
                            if (sleepDataItem.getAverageSPO2() >= 95) {
                                list.add(new ChartItem(95, date));
                            } else if (sleepDataItem.getAverageSPO2() <= 70) {
                                list.add(new ChartItem(70, date));
                            } else {
                                list.add(new ChartItem(sleepDataItem.getAverageSPO2(), date));
                            }
                        }
                    }
                    break;
                // Scale 5 averages heart rates, ignoring samples equal to 65535, before the date
                // and mode checks run. With samples 60, 65535 and 70, the sum is 130 over 2 valid
                // samples, giving 65 by integer division. Fitness records then plot that value
                // clamped to 30..180.
                case 5:
                    List<O2Item> o2List = sleepDataItem.getO2List();
                    List<O2Item> validItems = new ArrayList<>();
                    int sum = 0;
                    for (O2Item o2Item : o2List) {
                        if (o2Item.getHR() != 65535) {
                            validItems.add(o2Item);
                            sum += o2Item.getHR();
                        }
                    }
                    if (validItems.size() == 0) {
                        // A record with no valid samples would divide by zero, so the loop moves
                        // on to the next record.
                        continue;
                    }
                    int hr = sum / validItems.size();
                    if (date != null && deviceMode == 1) {
                        if (hr >= 180) {
                            list.add(new ChartItem(180, date));
                        } else if (hr <= 30) {
                            list.add(new ChartItem(30, date));
                        } else {
                            list.add(new ChartItem(hr, date));
                        }
                    }
                    break;
                // Scale 6 plots the step result of fitness records, unclamped.
                case 6:
                    if (date != null && deviceMode == 1) {
                        list.add(new ChartItem(sleepDataItem.getStepResult(), date));
                    }
                    break;
            }
        }

        return list;
    }
}
