/*
 * Looks up the sleep report screen's views in a given root view and stores them in the
 * package-visible fields of a SleepDataActivity, then clears those fields again in unbind. The
 * one-argument constructor uses the activity window's decor view as the root and passes it to the
 * two-argument one, so the activity's layout must already be set when it is built. Every lookup is
 * optional: a view whose id is absent from the layout leaves its field null instead of failing, so
 * activity code that reads these fields has to allow for null. unbind may run only once per
 * instance, and a second call throws.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.widget.HrChart;
import com.evvelor.plusebito2CN.widget.MovementChart;
import com.evvelor.plusebito2CN.widget.SpO2Chart;

public class SleepDataActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind and null afterwards, which is how unbind detects a
   * repeated call.
   */
  private SleepDataActivity target;

  @UiThread
  public SleepDataActivity_ViewBinding(SleepDataActivity target) {
    // The decor view covers the whole window, so ids are found anywhere in the content set by
    // setContentView; building this before setContentView finds nothing and leaves every field
    // null.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SleepDataActivity_ViewBinding(SleepDataActivity target, View source) {
    this.target = target;

    // Each lookup passes the id, a field description used in error messages, and the expected
    // class; a view found with an incompatible type fails with an error naming the field, while an
    // absent id yields null.
    target.btn_search = Utils.findOptionalViewAsType(source, R.id.btn_search, "field 'btn_search'", Button.class);
    target.lin_back = Utils.findOptionalViewAsType(source, R.id.lin_back, "field 'lin_back'", LinearLayout.class);
    target.tv_data_date = Utils.findOptionalViewAsType(source, R.id.tv_data_date, "field 'tv_data_date'", TextView.class);
    target.btn_command = Utils.findOptionalViewAsType(source, R.id.btn_command, "field 'btn_command'", Button.class);
    target.linMsgSleep = Utils.findOptionalViewAsType(source, R.id.lin_msg_sleep, "field 'linMsgSleep'", LinearLayout.class);
    target.linMsgFitness = Utils.findOptionalViewAsType(source, R.id.lin_msg_fitness, "field 'linMsgFitness'", LinearLayout.class);
    // From here on, id spellings such as tv_avSpO2_val differ from the field names, so renaming
    // either the field or the id means changing both halves of the pair on that line.
    target.avSpo2Val = Utils.findOptionalViewAsType(source, R.id.tv_avSpO2_val, "field 'avSpo2Val'", TextView.class);
    target.dropsVal = Utils.findOptionalViewAsType(source, R.id.tv_drops_val, "field 'dropsVal'", TextView.class);
    target.o2ScoreVal = Utils.findOptionalViewAsType(source, R.id.tv_O2Score_val, "field 'o2ScoreVal'", TextView.class);
    target.lowSpo2Val = Utils.findOptionalViewAsType(source, R.id.tv_lowSpO2_val, "field 'lowSpo2Val'", TextView.class);
    target.sleepTimeVal = Utils.findOptionalViewAsType(source, R.id.tv_sleepTime_val, "field 'sleepTimeVal'", TextView.class);
    target.rl_peripheral_pic = Utils.findOptionalViewAsType(source, R.id.rl_peripheral_pic, "field 'rl_peripheral_pic'", RelativeLayout.class);
    target.peripheralPic = Utils.findOptionalViewAsType(source, R.id.im_peripheral_pic, "field 'peripheralPic'", ImageView.class);
    target.mark = Utils.findOptionalViewAsType(source, R.id.iv_mark, "field 'mark'", ImageView.class);
    target.avFitnessSpo2Val = Utils.findOptionalViewAsType(source, R.id.tv_fitness_avSpO2_val, "field 'avFitnessSpo2Val'", TextView.class);
    target.avFitnessdorpsVal = Utils.findOptionalViewAsType(source, R.id.tv_fitness_drops_val, "field 'avFitnessdorpsVal'", TextView.class);
    target.fitnessLowestSpO2Val = Utils.findOptionalViewAsType(source, R.id.tv_fitness_lowestSpO2_val, "field 'fitnessLowestSpO2Val'", TextView.class);
    target.fitnessRecordingTimeVal = Utils.findOptionalViewAsType(source, R.id.tv_fitness_recording_time_val, "field 'fitnessRecordingTimeVal'", TextView.class);
    // The three charts are custom widget classes, so the layout must declare them with these exact
    // types for the type check to pass.
    target.mSpO2Chart = Utils.findOptionalViewAsType(source, R.id.chart_spo2, "field 'mSpO2Chart'", SpO2Chart.class);
    target.mHrChart = Utils.findOptionalViewAsType(source, R.id.chart_hr, "field 'mHrChart'", HrChart.class);
    target.mMovementChart = Utils.findOptionalViewAsType(source, R.id.chart_movement, "field 'mMovementChart'", MovementChart.class);
    target.btn_share = Utils.findOptionalViewAsType(source, R.id.btn_share, "field 'btn_share'", Button.class);
    target.tv_note = Utils.findOptionalViewAsType(source, R.id.tv_note, "field 'tv_note'", TextView.class);
    target.tv_note_val = Utils.findOptionalViewAsType(source, R.id.tv_note_val, "field 'tv_note_val'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and cleared before the views are released, so a second unbind
    // sees null and throws instead of running the clearing again.
    SleepDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views so they can be reclaimed
    // along with the window; any field added to the constructor needs a matching line here.
    target.btn_search = null;
    target.lin_back = null;
    target.tv_data_date = null;
    target.btn_command = null;
    target.linMsgSleep = null;
    target.linMsgFitness = null;
    target.avSpo2Val = null;
    target.dropsVal = null;
    target.o2ScoreVal = null;
    target.lowSpo2Val = null;
    target.sleepTimeVal = null;
    target.rl_peripheral_pic = null;
    target.peripheralPic = null;
    target.mark = null;
    target.avFitnessSpo2Val = null;
    target.avFitnessdorpsVal = null;
    target.fitnessLowestSpO2Val = null;
    target.fitnessRecordingTimeVal = null;
    target.mSpO2Chart = null;
    target.mHrChart = null;
    target.mMovementChart = null;
    target.btn_share = null;
    target.tv_note = null;
    target.tv_note_val = null;
  }
}
