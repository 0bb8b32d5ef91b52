/*
 * Shows one stored oximetry recording: a date header, summary numbers, a SpO2 line chart with
 * vibration markers, a pulse-rate line chart and a motion bar chart. onCreate binds the views and
 * calls initData. initData reads the record and file name from the launching Intent, fills the
 * sleep-mode or fitness-mode summary and writes the raw buffer to a file. It then posts the chart
 * builders, which read the record through the shared mDataItem field. The buttons toggle chart
 * highlighting, share a screenshot through mHandler, or open CommandDialog, whose CommandEvent
 * reply is saved as the record's note in the xUtils database row matched by device SN and
 * fileName.
 */
package com.evvelor.plusebito2CN.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.eventBusEvent.CommandEvent;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.mesurement.SleepDataItem;
import com.evvelor.plusebito2CN.tools.MyBarLineChartTouchListener;
import com.evvelor.plusebito2CN.tools.ShareUtils;
import com.evvelor.plusebito2CN.tools.ToastUtils;
import com.evvelor.plusebito2CN.utils.FileDriver;
import com.evvelor.plusebito2CN.utils.LogUtils;
import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.utils.UIUtils;
import com.evvelor.plusebito2CN.widget.CommandDialog;
import com.evvelor.plusebito2CN.widget.HrChart;
import com.evvelor.plusebito2CN.widget.HrMarkerView;
import com.evvelor.plusebito2CN.widget.MovementChart;
import com.evvelor.plusebito2CN.widget.SpO2Chart;
import com.evvelor.plusebito2CN.widget.SpO2MarkerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Activity that renders one SleepDataItem and handles the back, search, share and command buttons
 * through its own onClick.
 */
public class SleepDataActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * File name taken from the Intent; it names the file the raw buffer is written to and is the
     * second key of every SleepData database query and update.
     */
    @Nullable private String fileName;

    /**
     * Label and value of the note line; the label text depends on the mode view chosen, and the
     * value is filled from the database and replaced after a CommandEvent.
     */
    @Nullable @BindView(R.id.tv_note) TextView tv_note;
    @Nullable @BindView(R.id.tv_note_val) TextView tv_note_val;

    /**
     * Summary panel shown for mode 0 and hidden otherwise; its fitness counterpart gets the
     * opposite visibility.
     */
    @Nullable @BindView(R.id.lin_msg_sleep) LinearLayout linMsgSleep;

    @Nullable @BindView(R.id.btn_search) Button btn_search;
    @Nullable @BindView(R.id.btn_share) Button btn_share;
    @Nullable @BindView(R.id.btn_command) Button btn_command;
    @Nullable @BindView(R.id.lin_back) LinearLayout lin_back;
    //following ome for sleep mode
    //for text view msg

    @Nullable @BindView(R.id.iv_mark) ImageView mark;

    @Nullable @BindView(R.id.im_peripheral_pic) ImageView peripheralPic;
    /**
     * Measured in showSleepModeView before layout; its width is only logged.
     */
    @Nullable @BindView(R.id.rl_peripheral_pic)RelativeLayout rl_peripheral_pic;

    /**
     * Sleep-mode summary values; -1 and 0xFFFF from the record are shown as placeholders rather
     * than numbers.
     */
    @Nullable @BindView(R.id.tv_avSpO2_val) TextView avSpo2Val;
    @Nullable @BindView(R.id.tv_O2Score_val) TextView o2ScoreVal;
    @Nullable @BindView(R.id.tv_lowSpO2_val) TextView lowSpo2Val;
    @Nullable @BindView(R.id.tv_drops_val) TextView dropsVal;
    @Nullable @BindView(R.id.tv_sleepTime_val) TextView sleepTimeVal;
    //for chart
    @Nullable @BindView(R.id.chart_spo2) SpO2Chart mSpO2Chart;
    /**
     * The three charts are configured one after another from the delayed post in initData and
     * share a single touch listener.
     */
    @Nullable @BindView(R.id.chart_hr) HrChart mHrChart;
    @Nullable @BindView(R.id.chart_movement) MovementChart mMovementChart;


    //following ome for fitness mode
    @Nullable @BindView(R.id.lin_msg_fitness) LinearLayout linMsgFitness;
    //for text view msg
    @Nullable @BindView(R.id.tv_fitness_drops_val) TextView avFitnessdorpsVal;
    /**
     * Fitness-mode summary values, filled by showFitnessModeView with the same placeholder rules
     * as the sleep-mode ones.
     */
    @Nullable @BindView(R.id.tv_fitness_avSpO2_val) TextView avFitnessSpo2Val;
    @Nullable @BindView(R.id.tv_fitness_lowestSpO2_val) TextView fitnessLowestSpO2Val;
    @Nullable @BindView(R.id.tv_fitness_recording_time_val) TextView fitnessRecordingTimeVal;
    //following ome for both mode
    @Nullable	@BindView(R.id.tv_data_date) TextView tv_data_date;
    // value
    @Nullable private SleepDataItem mDataItem;

    /**
     * Main-thread handler that only reacts to message code 1010, which the share button sends; any
     * other message passes through to the base handler untouched.
     */
    @NonNull private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Captures the window and hands the bitmap to ShareUtils for sharing.
            if(msg.what== 1010){
                Bitmap bitmap = getViewToBitmap();
                ShareUtils.shareToNet(getApplicationContext(),bitmap);
            }
        }
    };

    /**
     * Builds a bitmap of the whole window from the decor view's drawing cache, then crops away the
     * status bar strip at the top.
     */
    private Bitmap getViewToBitmap() {
        View view = getWindow().getDecorView();
        // The drawing cache must be enabled and built before getDrawingCache returns the rendered
        // window.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();

        Rect frame = new Rect();
        // The top of the visible display frame is the status bar height, because the content
        // starts right below it.
        view.getWindowVisibleDisplayFrame(frame);
        int statusBarH = frame.top;

        // The crop starts at row statusBarH and keeps display height minus statusBarH rows; for
        // example, a 1920-pixel display with a 72-pixel status bar yields 1848 rows at full
        // display width.
        return Bitmap.createBitmap(bmp, 0, statusBarH, getWindowManager()
                    .getDefaultDisplay().getWidth(), getWindowManager()
                    .getDefaultDisplay().getHeight()-statusBarH);
    }

    /**
     * Window features and flags are set before setContentView, since requestWindowFeature must
     * come first. ButterKnife.bind then needs the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.avtivity_sleep_data);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        // Registers for CommandEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        Constant.initStatusBar(this);
        AppManager.getInstance().addActivity(this);

        // Listeners are attached before initData, so the buttons work even when initData returns
        // early for a missing record.
        initListener();
        initData();
    }

    /**
     * Unregistering here keeps EventBus from delivering CommandEvents to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the record and file name from the Intent extras "CurItem" and "fileName", fills the
     * summary, saves the buffer, and schedules the charts.
     */
    private void initData() {
        this.mDataItem = (SleepDataItem) getIntent().getExtras().getSerializable("CurItem");
        fileName = getIntent().getExtras().getString("fileName");
        // Without a record there is nothing to show, so no summary, file write or chart setup
        // happens.
        if (mDataItem == null){
            return;
        }
        // Mode 0 shows the sleep panel; any other value shows the fitness panel.
        if(mDataItem.getDeviceMode() == 0x00){
            //Normal
            showSleepModeView(mDataItem);
         }else{
            //Fitness
            showFitnessModeView(mDataItem);
        }

        // The record's raw buffer is written to Constant.dir under fileName each time this screen
        // opens with a record.
        FileDriver.write(Constant.dir,fileName,mDataItem.getBuf());

        // Chart setup runs 20 ms later on the main thread rather than directly inside onCreate;
        // the SpO2 and HR builders read chart heights, which are only nonzero once layout has
        // happened.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                makeSpo2Wave();
                makeHrWave();
                makeMovementWave();
                // Runs last because the touch listener takes each chart's view port touch matrix
                // after the data is set.
                setChartListener();
            }
        }, 20);

    }


    /**
     * Configures the motion bar chart. It allows horizontal drag and zoom but no vertical scaling,
     * uses blank Y labels on both sides, and sets the data from makeMovementData.
     */
    private void makeMovementWave(){
        mMovementChart.setDescription("");                                   //set the description
        mMovementChart.setDescriptionColor(getResources().getColor(R.color.line_grey));
        mMovementChart.setDescriptionTextSize(12);
        mMovementChart.setNoDataTextDescription("No data");

        mMovementChart.setDrawBarShadow(false);
        mMovementChart.setDoubleTapToZoomEnabled(false);
        mMovementChart.setHighlightPerDragEnabled(true);
        mMovementChart.setTouchEnabled(true);
        mMovementChart.setDragEnabled(true);
        mMovementChart.setScaleEnabled(true);
        // X-only scaling keeps the bar heights fixed while the time axis is zoomed.
        mMovementChart.setScaleYEnabled(false);

        // The renderer's paint is passed to the hardware layer; unlike the line charts, no shader
        // is set on it here.
        Paint p = mMovementChart.getRenderer().getPaintRender();
        mMovementChart.setLayerType(View.LAYER_TYPE_HARDWARE,p);

        //set the border
        mMovementChart.setDrawBorders(true);
        mMovementChart.setBorderColor(getResources().getColor(R.color.line_grey));
        mMovementChart.setBorderWidth(0.5f);

        mMovementChart.setDrawGridBackground(false);                                             ///是否显示表格颜色

        XAxis xAxis = mMovementChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(getResources().getColor(R.color.line_grey));
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        xAxis.setDrawLabels(true);

        YAxis leftAxis = mMovementChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisMinValue(0);
        // Returns only spaces, so no numbers appear while the axis still reserves label width.
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public @NonNull String getFormattedValue(float v, YAxis yAxis) {

                return "         ";
            }
        });

        YAxis rightAxis = mMovementChart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setAxisMinValue(0);
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public @NonNull String getFormattedValue(float v, YAxis yAxis) {

                return "       ";
            }
        });

        // May be null when there is no record or no motion list; the chart then shows its no-data
        // state.
        BarData barData = makeMovementData();
        mMovementChart.setData(barData);

        mMovementChart.animateX(300);

        Legend l = mMovementChart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        List<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.light_blue));
        // A single light-blue square is supplied as the legend color.
        l.setComputedColors(colors);
        l.setTextSize(13);
        l.setTextColor(getResources().getColor(R.color.white));
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);


        mMovementChart.invalidate();

    }

    /**
     * Turns the motion samples into one bar set with one time label per bar; returns null when the
     * record or its list is missing.
     */
    private BarData makeMovementData() {

        if(mDataItem == null){
            return null;
        }
        // The argument 5 matches the factor 5 in the 2000 * 5 ms label spacing below.
        List<Integer> movementList = mDataItem.getSimpleMovementList(5);
        if(movementList == null){
            return  null;
        }

        ArrayList<String > xVals = new ArrayList<>();
        for(int i = 0; i < movementList.size(); i++){
           // Labels step 10 000 ms per index, so index 3 is labelled 30 seconds after the
           // recording start.
           Date date = new Date(mDataItem.getStartTime() + i * 2000 * 5);
            String label_data = StringUtils.makeTimeString(date);
            xVals.add(label_data);
        }


        Integer array[] = new Integer[movementList.size()];
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        for(int i = 0; i < movementList.size(); i++){
            int y;
            // Negative samples are drawn as zero-height bars; for example, -4 becomes 0 and 12
            // stays 12.
            if(movementList.get(i) < 0){
                y = 0;
            }else{
                y = movementList.get(i);
            }
            array[i] = y;
        }

        for(int i = 0; i < array.length; i++){
            // In this chart API a BarEntry takes the value first and then the x index.
            BarEntry entry = new BarEntry(array[i],i);
            yVals.add(entry);
        }



        BarDataSet set1 = new BarDataSet(yVals, getResources().getString(R.string.motion));

        set1.setColor(getResources().getColor(R.color.chart_motion));

        // Leaves 5 percent of each slot empty between neighbouring bars.
        set1.setBarSpacePercent(5f);

        set1.setDrawValues(false);
        set1.setHighlightEnabled(false);
        set1.setBarShadowColor(getResources().getColor(R.color.chart_motion));

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        // Labels and bars share the same indexes, since both loops run over the same list size.
        BarData data = new BarData(xVals,dataSets);

        return data;

    }


    /**
     * Configures the SpO2 line chart. The range is fixed at 70 to 100 percent, with dashed
     * reference lines, a vertical color gradient on the renderer paint, and a marker view bound to
     * the line data.
     */
    private void makeSpo2Wave(){
        mSpO2Chart.setDescription("");                                   //set the description
        mSpO2Chart.setDescriptionColor(getResources().getColor(R.color.line_grey));
        mSpO2Chart.setDescriptionTextSize(12);
        mSpO2Chart.setNoDataTextDescription("No data");

        mSpO2Chart.setDoubleTapToZoomEnabled(false);
        mSpO2Chart.setHighlightPerDragEnabled(true);
        mSpO2Chart.setHighlightPerTapEnabled(false);
        mSpO2Chart.setTouchEnabled(true);
        mSpO2Chart.setDragEnabled(true);
        mSpO2Chart.setScaleEnabled(true);

        // This paint gets the gradient shader further down; the hardware layer here is set with a
        // null paint.
        Paint p = mSpO2Chart.getRenderer().getPaintRender();
        mSpO2Chart.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //set the border
        mSpO2Chart.setDrawBorders(true);
        mSpO2Chart.setBorderColor(getResources().getColor(R.color.line_grey));
        mSpO2Chart.setBorderWidth(0.5f);


        XAxis xAxis = mSpO2Chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12);
        xAxis.setTextColor(getResources().getColor(R.color.light_blue));
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(getResources().getColor(R.color.line_grey));
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        // Time labels are replaced by spaces, so the x axis shows no text.
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public @NonNull String getXValue(String original, int index, ViewPortHandler viewPortHandler) {

                return "     ";
            }
        });
        final String o2100 = getResources().getString(R.string.o2_100);
        final String o270 = getResources().getString(R.string.o2_70);


        YAxis leftAxis = mSpO2Chart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        // The fixed 70 to 100 range means values outside it are clipped.
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setAxisMinValue(70f);
        leftAxis.setDrawLimitLinesBehindData(true);   //default is false
        // Three dashed reference lines at 93, 88 and 83 are drawn behind the data.
        LimitLine ll1 = new LimitLine(93f,"");
        ll1.enableDashedLine(20f, 10f, 0f);
        ll1.setLineColor(getResources().getColor(R.color.limit_line_color));
        leftAxis.addLimitLine(ll1);
        LimitLine ll2 = new LimitLine(88f,"");
        ll2.enableDashedLine(20f, 10f, 0f);
        ll2.setLineColor(getResources().getColor(R.color.limit_line_color));
        leftAxis.addLimitLine(ll2);
        LimitLine ll3 = new LimitLine(83f,"");
        ll3.enableDashedLine(20f, 10f, 0f);
        ll3.setLineColor(getResources().getColor(R.color.limit_line_color));
        leftAxis.addLimitLine(ll3);
        leftAxis.setDrawAxisLine(true);
        // A forced count of 4 over 70 to 100 puts labels at 70, 80, 90 and 100.
        leftAxis.setLabelCount(4, true);
        leftAxis.setGridColor(getResources().getColor(R.color.line_grey));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        // Only the end labels get text: 70 and 100 map to their string resources, while 80 and 90
        // stay blank.
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public @NonNull String getFormattedValue(float value, YAxis yAxis) {
                int int_val = (int)value;
                if(int_val == 70){
                    return o270;
                }if(int_val == 100){
                    return o2100;
                }
                return "";
            }
        });

        YAxis rightAxis = mSpO2Chart.getAxisRight();
        rightAxis.setTextColor(getResources().getColor(R.color.white));
        rightAxis.setDrawGridLines(true);
        rightAxis.setGranularityEnabled(true);
        rightAxis.setAxisMaxValue(100f);
        rightAxis.setAxisMinValue(70f);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setLabelCount(4,true);
        rightAxis.setGridColor(getResources().getColor(R.color.line_grey));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));

        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public @NonNull String getFormattedValue(float v, YAxis yAxis) {
                return "       ";
            }
        });

        // Returns 0 until the chart has been laid out; the gradient spans from the top edge down
        // to this height.
        int chartHeight = mSpO2Chart.getHeight();
        // The stops fall at 25, 32, 50 and 90 percent of the height from the top. Above 25 percent
        // the color stays green and below 90 percent it stays white, because of CLAMP.
        LinearGradient linearGradient = new LinearGradient(0,
                0, 0, chartHeight,new int[]{ getResources().getColor(R.color.chart_green),
                getResources().getColor(R.color.chart_orange),
                getResources().getColor(R.color.chart_red),
                getResources().getColor(R.color.white)},
                new float[]{0.25f,0.32f,0.5f,0.9f}, Shader.TileMode.CLAMP);

        p.setShader(linearGradient);

        // The data must be set before the marker view is built, since the marker receives
        // getLineData.
        LineData spo2Data = makeSpo2Data();
        mSpO2Chart.setData(spo2Data);

        SpO2MarkerView smv = new SpO2MarkerView(this,R.layout.spo2_marker_view,
                mSpO2Chart.getLineData());
        mSpO2Chart.setMarkerView(smv);

        mSpO2Chart.animateX(300);

        Legend l = mSpO2Chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(13);
        l.setTextColor(getResources().getColor(R.color.white));
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);

        mSpO2Chart.invalidate();

    }


    /**
     * Builds two line sets over the same time labels: the SpO2 values and a vibration track.
     * Returns null when the record or the SpO2 list is missing.
     */
    private LineData makeSpo2Data() {

        if(mDataItem == null){
            return null;
        }
        List<Integer> spo2List = mDataItem.getSimpleSpO2List(5);

        if(spo2List == null){
            return  null;
        }

        ArrayList<String > xVals = new ArrayList<>();
        for(int i = 0; i < spo2List.size(); i++){
            Date date = new Date(mDataItem.getStartTime() + i * 2000 * 5);
            String label_data = StringUtils.makeTimeString(date);
            xVals.add(label_data);
        }

        Integer array[] = new Integer[spo2List.size()];
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        for(int i = 0; i < spo2List.size(); i++){

            // Values are copied as they are; unlike the motion bars, there is no clamping.
            array[i] = spo2List.get(i);
        }

        for(int i = 0; i < array.length; i++){
            Entry entry = new Entry(array[i],i);
            yVals.add(entry);
        }

        LineDataSet set1 = new LineDataSet(yVals, getResources().getString(R.string.O2_chart));

        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(getResources().getColor(R.color.light_blue));
        set1.setCircleColor(getResources().getColor(R.color.line_grey));
        set1.setLineWidth(1f);
        set1.setCircleSize(0f);
        set1.setFillAlpha(65);
        set1.setFillColor(getResources().getColor(R.color.line_grey));

        // Highlighting starts off; the search button toggles it later through initHighlight.
        set1.setHighlightEnabled(false);
        set1.enableDashedHighlightLine(10,5,0);
        set1.setHighLightColor(getResources().getColor(R.color.Gray));
        set1.setHighlightLineWidth(1f);

        set1.setDrawValues(false);
        set1.setValueTextColor(getResources().getColor(R.color.line_grey));
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public @NonNull String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + (int) value;
            }
        });



        // The vibration list uses the same factor 5, so its indexes line up with the SpO2 labels.
        List<Integer> vibrationList = mDataItem.getSimpleVibrationList(5);
        ArrayList<Entry> vibrationEntries = new ArrayList<Entry>();
        for(int i = 0; i < vibrationList.size(); i++){
            int arr_vib = vibrationList.get(i);
            int vib_y;
            // A nonzero sample is plotted at 70, the bottom of the axis, and zero at 0, below the
            // visible range. For example, samples 0, 3, 0 give 0, 70, 0.
            if(arr_vib != 0){
                vib_y = 70;
            }else {
                vib_y = 0;
            }
            Entry entry = new Entry(vib_y,i);
            vibrationEntries.add(entry);
        }

        // The vibration set has an empty legend label, so only the SpO2 set is named in the
        // legend.
        LineDataSet set2 = new LineDataSet(vibrationEntries, "");
        set2.setMode(LineDataSet.Mode.TRIANGLE);
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setColor(getResources().getColor(R.color.light_blue));
        set2.setCircleColor(getResources().getColor(R.color.white));
        set2.setLineWidth(4f);
        set2.setCircleSize(0f);
        set2.setFillAlpha(65);
        set2.setFillColor(getResources().getColor(R.color.white));

        set2.setHighlightEnabled(false);
        set2.enableDashedHighlightLine(10,5,0);
        set2.setHighLightColor(getResources().getColor(R.color.Gray));
        set2.setHighlightLineWidth(1f);

        set2.setDrawValues(false);
        set2.setValueTextColor(getResources().getColor(R.color.white));


        // The SpO2 set is index 0 and the vibration set index 1 in the LineData.
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);

        LineData data = new LineData(xVals,dataSets);

        return data;

    }



    /**
     * Configures the pulse-rate chart with a fixed 30 to 150 range, labels only on the left, a
     * red-to-green gradient and a marker view.
     */
    private void makeHrWave(){
        mHrChart.setDescription("");                                   //set the description
        mHrChart.setDescriptionColor(getResources().getColor(R.color.line_grey));
        mHrChart.setDescriptionTextSize(12);
        mHrChart.setNoDataTextDescription("No data");
        // An empty no-data text means nothing is printed when makeHrData returns null.
        mHrChart.setNoDataText("");

        mHrChart.setDoubleTapToZoomEnabled(false);
        mHrChart.setHighlightPerDragEnabled(true);
        mHrChart.setTouchEnabled(true);
        mHrChart.setDragEnabled(true);
        mHrChart.setScaleEnabled(true);

        Paint p = mHrChart.getRenderer().getPaintRender();
        mHrChart.setLayerType(View.LAYER_TYPE_HARDWARE,p);

        //set the border
        mHrChart.setDrawBorders(true);
        mHrChart.setBorderColor(getResources().getColor(R.color.line_grey));
        mHrChart.setBorderWidth(0.5f);

        XAxis xAxis = mHrChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(getResources().getColor(R.color.line_grey));
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public @NonNull String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                return "     ";
            }
        });


        YAxis leftAxis = mHrChart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        // Both axes share 30 to 150, so a set plotted against either side lands at the same
        // height.
        leftAxis.setAxisMaxValue(150f);
        leftAxis.setAxisMinValue(30f);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setGridColor(getResources().getColor(R.color.line_grey));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        // A forced count of 5 puts labels at 30, 60, 90, 120 and 150.
        leftAxis.setLabelCount(5,true);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public @NonNull String getFormattedValue(float v, YAxis yAxis) {
                // Only the top label, 150, gets the R.string.low prefix; the others show the plain
                // integer.
                if(v == 150f){
                    return getResources().getString(R.string.low) + (int)v;
                }
                return "" + (int)v;
            }
        });

        YAxis rightAxis = mHrChart.getAxisRight();
        rightAxis.setTextColor(getResources().getColor(R.color.white));
        rightAxis.setDrawGridLines(true);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setAxisMaxValue(150f);
        rightAxis.setAxisMinValue(30f);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setGridColor(getResources().getColor(R.color.line_grey));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        rightAxis.setLabelCount(5,true);
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public @NonNull String getFormattedValue(float v, YAxis yAxis) {
                return "       ";
            }
        });


        // Stops fall at 22, 41.6 and 50 percent of the chart height from the top, red to orange to
        // green; below the middle it stays green under CLAMP.
        int chartHeight = mHrChart.getHeight();
        LinearGradient linearGradient = new LinearGradient(0,
                0, 0, chartHeight,new int[]{getResources().getColor(R.color.chart_red),
                getResources().getColor(R.color.chart_orange),
                getResources().getColor(R.color.chart_green) },
                new float[]{0.22f,0.416f,0.5f}, Shader.TileMode.CLAMP);

        p.setShader(linearGradient);

        LineData hrData = makeHrData();
        mHrChart.setData(hrData);



        HrMarkerView hmv = new HrMarkerView(this,R.layout.hr_marker_view,
                mHrChart.getLineData());
        mHrChart.setMarkerView(hmv);

        mHrChart.animateX(300);

        Legend l = mHrChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(13);
        l.setTextColor(getResources().getColor(R.color.white));
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);

        mHrChart.invalidate();

    }


    /**
     * Builds a single pulse-rate line set with 10-second spaced time labels; returns null when the
     * record or the list is missing.
     */
    private LineData makeHrData() {

        if(mDataItem == null){
            return null;
        }
        List<Integer> prList = mDataItem.getSimplePrList(5);
        if(prList == null){
            return  null;
        }
        ArrayList<String > xVals = new ArrayList<>();
        for(int i = 0; i < prList.size(); i++){
            Date date = new Date(mDataItem.getStartTime() + i * 2000 * 5);
            String label_data = StringUtils.makeTimeString(date);
            xVals.add(label_data);
        }

        Integer array[] = new Integer[prList.size()];
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        for(int i = 0; i < prList.size(); i++){

            array[i] = prList.get(i);
        }

        for(int i = 0; i < array.length; i++){
            Entry entry = new Entry(array[i],i);
            yVals.add(entry);
        }
        LineDataSet set1 = new LineDataSet(yVals, getResources().getString(R.string.heart_rate));

        // Bound to the right axis; because both axes share the same range, the drawn heights match
        // the left labels.
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set1.setColor(getResources().getColor(R.color.light_blue));
        set1.setCircleColor(getResources().getColor(R.color.line_grey));
        set1.setLineWidth(1f);
        set1.setCircleSize(0f);
        set1.setFillAlpha(65);

        set1.setHighlightEnabled(false);
        set1.enableDashedHighlightLine(10,5,0);
 		set1.setHighLightColor(getResources().getColor(R.color.Gray));
        set1.setHighlightLineWidth(1f);


        set1.setDrawValues(false);
        set1.setValueTextColor(getResources().getColor(R.color.line_grey));
        set1.setFillColor(getResources().getColor(R.color.line_grey));
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public @NonNull String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + (int) value;
            }
        });

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        LineData data = new LineData(xVals,dataSets);

        return data;


    }




    /**
     * Attaches one shared touch listener, built from all three charts and their touch matrices, to
     * each chart. It is skipped when the SpO2 or motion chart is absent.
     */
    private void setChartListener() {
        if(mSpO2Chart == null || mMovementChart == null){
            return;
        }

        MyBarLineChartTouchListener linechartListener = new MyBarLineChartTouchListener(
                mHrChart,
                mSpO2Chart,
                mHrChart.getViewPortHandler().getMatrixTouch(),
                mSpO2Chart.getViewPortHandler().getMatrixTouch(),
                mMovementChart.getViewPortHandler().getMatrixTouch(),
                mMovementChart);

        mSpO2Chart.setOnTouchListener(linechartListener);
        mHrChart.setOnTouchListener(linechartListener);
        mMovementChart.setOnTouchListener(linechartListener);

    }

    /**
     * Fills the fitness panel and hides the sleep panel. It then loads the note for this device SN
     * and file name from the database.
     */
    private void showFitnessModeView(@NonNull SleepDataItem dataItem) {
        dataItem.getO2List();
        Date startTime = new Date(dataItem.getStartTime());
        Date endTime = new Date(dataItem.getStartTime() + dataItem.getRecordingTime() * 1000);
        String dateText = StringUtils.makeDateString(startTime);
        tv_data_date.setText(dateText);
        linMsgSleep.setVisibility(View.GONE);
        linMsgFitness.setVisibility(View.VISIBLE);

        // -1 is the record's no-value marker and is shown as "--".
        avFitnessSpo2Val.setText(dataItem.getAverageSPO2() == -1 ? "--" : dataItem.getAverageSPO2() + "%");
        // A negative count is displayed as its absolute value plus 127, computed as an int before
        // turning it into text. For example, -1 becomes "128" and -128 becomes "255"; non-negative
        // values are shown as they are.
        avFitnessdorpsVal.setText(dataItem.getM4PercentODI() < 0 ? Math.abs(dataItem.getM4PercentODI()) + 127 + "" : (dataItem.getM4PercentODI() + ""));
        fitnessLowestSpO2Val.setText(dataItem.getLowestSPO2() == -1 ? "--" : dataItem.getLowestSPO2() + "%");
        // 0xFFFF is shown as "--"; any other value is seconds formatted by
        // StringUtils.secondToMinute.
        fitnessRecordingTimeVal.setText(dataItem.getRecordingTime() == 0XFFFF ? "--" : StringUtils.secondToMinute(dataItem.getRecordingTime(), getApplicationContext()));
        // findFirst returns null when no row matches, and then the note value keeps its current
        // text.
        DbManager dbManager = x.getDb(((BleApplication) getApplicationContext()).getDaoConfig());
        SleepData sleepData =null;
        try {
            sleepData = dbManager.selector(SleepData.class)
                    .where(WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()).and("mFileName", "=",fileName))
                    .findFirst();
            // The fitness panel uses the R.string.note label; the sleep panel uses
            // R.string.sleep_note.
            tv_note.setText(R.string.note);
            if (sleepData != null){
                String note = (sleepData.getNote() == null ? "" : sleepData.getNote());
                tv_note_val.setText(note);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the sleep panel, positions the score marker image and loads the stored note.
     */
    private void showSleepModeView(@NonNull SleepDataItem dataItem) {
        dataItem.getO2List();
        Date startTime = new Date(dataItem.getStartTime());
        Date endTime = new Date(dataItem.getStartTime() + dataItem.getRecordingTime() * 1000);
        String dateText = StringUtils.makeDateString(startTime);
        tv_data_date.setText(dateText);
        linMsgSleep.setVisibility(View.VISIBLE);
        linMsgFitness.setVisibility(View.GONE);

        avSpo2Val.setText(dataItem.getAverageSPO2() == -1 ? "--" : dataItem.getAverageSPO2() + "%");
        dropsVal.setText(dataItem.getM4PercentODI() < 0? Math.abs(dataItem.getM4PercentODI()) + 127 + "" : (dataItem.getM4PercentODI() + ""));
        // The score is stored in tenths; for example, 85 becomes 8.5.
        float o2Sco = (float) (dataItem.getO2Score() * 0.1);
        // A score of -1 shows the less_than_one_hour text instead of a number.
        o2ScoreVal.setText(dataItem.getO2Score() == -1 ? getResources().getString(R.string.less_than_one_hour) : o2Sco+"");
        lowSpo2Val.setText(dataItem.getLowestSPO2() == -1 ? "--" : dataItem.getLowestSPO2() + "%");
        sleepTimeVal.setText(dataItem.getRecordingTime() == 0XFFFF ? "--" : StringUtils.secondToMinute(dataItem.getRecordingTime(), getApplicationContext()));
        // The marker is only shown for a real score; otherwise it is made invisible while still
        // keeping its space.
        if (dataItem.getO2Score() != -1) {
            mark.setVisibility(View.VISIBLE);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            // Measuring with UNSPECIFIED specs gives a width before layout; the result is only
            // logged.
            rl_peripheral_pic.measure(w,h);

            int measureWidth = rl_peripheral_pic.getMeasuredWidth();

            LogUtils.d(measureWidth+"");

            // The marker track is 235 dp minus 15 dp converted to pixels, split into ten steps,
            // one per score point. If the conversions give 470 and 30 px, the track is 440 px and
            // each step is 44 px.
            float init_marker_x = UIUtils.dip2px(this,235) - UIUtils.dip2px(this,15);
            float pre_step= (float) (init_marker_x / 10.0);

            float screen_width = getResources().getDisplayMetrics().widthPixels;
            LogUtils.d(pre_step+"");
            LogUtils.d(screen_width+"");
            // With a 44 px step and a score of 8.5, the marker sits at x = 374 px.
            float marker_x = (pre_step * o2Sco);
            LogUtils.d(marker_x+"");
            mark.setX(marker_x);
            LogUtils.d(marker_x+"");
        }else{
            mark.setVisibility(View.INVISIBLE);
        }

        DbManager dbManager = x.getDb(((BleApplication) getApplicationContext()).getDaoConfig());
        SleepData sleepData =null;
        try {
            sleepData = dbManager.selector(SleepData.class)
                    .where(WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()).and("mFileName", "=",fileName))
                    .findFirst();
            tv_note.setText(R.string.sleep_note);
            if (sleepData != null){
                String note = (sleepData.getNote() == null ? "" : sleepData.getNote());
                tv_note_val.setText(note);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes all four clickable views to onClick.
     */
    private void initListener() {
        btn_search.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_command.setOnClickListener(this);
    }

    /**
     * Dispatches on view id: back finishes, search toggles highlighting, share triggers the
     * screenshot, and command opens the note dialog.
     */
    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()){
            case R.id.lin_back:
                finish();
                break;
            case R.id.btn_search:
                initHighlight();
                break;
            case R.id.btn_share:
                // Sends code 1010 to mHandler, so the capture happens in handleMessage.
                MsgUtils.sendMsg(mHandler,1010);
                break;
            case R.id.btn_command:
                makeCommand();
                break;
        }
    }

    /**
     * Shows CommandDialog under the tag "commandDialog", removing any earlier instance with that
     * tag in the same transaction so only one is shown.
     */
    private void makeCommand() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("commandDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets back-navigation pop the dialog transaction.
        ft.addToBackStack(null);

        CommandDialog dialogFragment = new CommandDialog();
        dialogFragment.show(ft,"commandDialog");
    }

    /**
     * Receives the dialog's text on a background thread. Notes longer than 20 characters are
     * rejected with a toast. Others are written to the matching SleepData row and shown in the
     * note view.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCommandEvent(@NonNull CommandEvent event){
        final String note = event.getCommand();
        // Exactly 20 characters is allowed, and a null note passes this check and is written as
        // null.
        if (note != null && note.length() > 20) {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(getApplicationContext(), getString(R.string.note_less_than_20));
                }
            });
            return;
        }

        DbManager dbManager = x.getDb(((BleApplication) getApplicationContext()).getDaoConfig());
        try {
            // Updates only the "note" column of rows matching the device SN and this screen's
            // fileName; a database error is printed and the text view is still updated.
            dbManager.update(SleepData.class,
                    WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()).and("mFileName", "=",fileName)
                    ,new KeyValue("note",note));
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Posted through x.task() so the TextView is touched on the UI thread rather than this
        // background thread.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                tv_note_val.setText(note);
            }
        });

    }

    /**
     * Flips highlighting on each chart's data and redraws it. Pressing twice restores the original
     * state, and charts without data are skipped.
     */
    private void initHighlight() {
        if (mSpO2Chart.getData() != null){
            mSpO2Chart.getData().setHighlightEnabled(!mSpO2Chart.getData().isHighlightEnabled());
            mSpO2Chart.invalidate();
        }
        if (mHrChart.getData() != null){
            mHrChart.getData().setHighlightEnabled(!mHrChart.getData().isHighlightEnabled());
            mHrChart.invalidate();
        }
        if (mMovementChart != null && mMovementChart.getData() != null){
            mMovementChart.getData().setHighlightEnabled(!mMovementChart.getData().isHighlightEnabled());
            mMovementChart.invalidate();
        }

    }

}
