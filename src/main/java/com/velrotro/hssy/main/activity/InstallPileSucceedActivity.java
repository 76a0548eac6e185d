/*
 * Shows a confirmation screen whose texts and progress button depend on the int "type" extra,
 * matched against the four TYPE_ constants. Only the install type shows the button that opens
 * InstallRecordListActivity and then finishes this screen. The other types hide that button, and
 * the ad type also replaces the headline and hides the second tip.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

/**
 * 部分提交成功界面
 *
 */
public class InstallPileSucceedActivity extends BaseActivity {

    /**
     * Values that callers put in the "type" extra; InstallPileActivity sends TYPE_INSTALL_PILE.
     */
    public static final int TYPE_INSTALL_PILE = 0; // 0:安装充电桩提交成功       
    public static final int TYPE_BUILD_CIRCLE = 1; // 1:搭建意见提交成功
    public static final int TYPE_APPLY_AD = 2; //2:广告申请提交成功
    public static final int TYPE_REPAIR_PILE = 3; //3:故障维修申请提交成功
    private Button btn_check_install_progress;

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_install_pile_commit_succeed);
        TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
        TextView tips1 = (TextView) findViewById(R.id.tips1);
        TextView tips2 = (TextView) findViewById(R.id.tips2);
        btn_check_install_progress = (Button) findViewById(R.id.btn_check_install_progress);
        // A missing extra falls back to TYPE_APPLY_AD; a value outside 0 to 3 matches no case and
        // leaves the texts and button as the layout defines them.
        int type = getIntent().getIntExtra("type",TYPE_APPLY_AD);
        switch(type){
            case TYPE_INSTALL_PILE:
                tips1.setText(R.string.install_pile_tips1);
                tips2.setText(R.string.install_pile_tips2);
                btn_check_install_progress.setVisibility(View.VISIBLE);
                break;
                
            case TYPE_BUILD_CIRCLE:
            	tips1.setText(R.string.build_circle_tips1);
                tips2.setText(R.string.build_circle_tips2);
                btn_check_install_progress.setVisibility(View.GONE);
                break;
                
            case TYPE_APPLY_AD:
            	tv_tip.setText(R.string.submit_apply_ad_successfully);
            	tips1.setText(R.string.please_waite_for_agreed);
            	tips2.setVisibility(View.GONE);
            	btn_check_install_progress.setVisibility(View.GONE);
                break;
            // Repair reuses the install tip strings but hides the progress button.
            case TYPE_REPAIR_PILE:
            	tips1.setText(R.string.install_pile_tips1);
                tips2.setText(R.string.install_pile_tips2);
                btn_check_install_progress.setVisibility(View.GONE);
                break;
        }
        setTitle(R.string.done);
    }
    
    @Override 
    protected void initEvent() {
        super.initEvent();
        // The listener is attached for every type, but a button set to GONE receives no clicks, so
        // in practice it fires only where the button is visible.
        btn_check_install_progress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, InstallRecordListActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
