/*
 * Shows a fixed help screen. After binding views and registering with AppManager, it fills both
 * texts from string resources and closes when the back row is tapped.
 */
package com.evvelor.plusebito2CN.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.Constant;

/**
 * Shows the two help texts; the back control closes the screen.
 */
public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

    @Nullable
    @BindView(R.id.lin_help_back)
    LinearLayout lin_help_back;
    @Nullable
    @BindView(R.id.tv_help_top)
    TextView tv_help_top;
    @Nullable
    @BindView(R.id.tv_help_bottom)
    TextView tv_help_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Binding must follow setContentView, since the lookups search the layout just set, and
        // precede the field reads below.
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        // Registering lets AppManager's finishActivity or appExit close this screen from
        // elsewhere.
        AppManager.getInstance().addActivity(this);

        tv_help_top.setText(R.string.act_help_text_top);
        tv_help_bottom.setText(R.string.act_help_text_bottom);
        lin_help_back.setOnClickListener(this);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Only the back row gets this listener here, so other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.lin_help_back:
                finish();
                break;
        }
    }
}
