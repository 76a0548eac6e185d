package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.MessageCount;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.main.message.TradingMessageActivity;
import com.velrotro.hssy.util.BadgeView;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

public class MessageCenterActivity extends BaseActivity {

    private SharedPreferences sp;

    private LoadingDialog loadingDialog = null;

    private String user_id;

    private BadgeView bv_num;
    private BadgeView bv_trading_num;
    private BadgeView bv_system_num;

    private MessageCount messageCount;

    @Override
    protected void onLeftBtn(View v) {
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        sp = getSharedPreferences("config", MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        getIntent();
    }

    @Override
    protected void initUI() {
        super.initUI();
        this.setContentView(R.layout.message_center_activity);
        setTitle("消息列表");
        bv_num = (BadgeView) findViewById(R.id.bv_num);
        bv_trading_num = (BadgeView) findViewById(R.id.bv_trading_num);
        bv_system_num = (BadgeView) findViewById(R.id.bv_system_num);
    }

    private void setBageViewNum() {
        if (messageCount != null) {
            bv_num.setBadgeCount(messageCount.getCircle());
            bv_system_num.setBadgeCount(messageCount.getSystem());
            bv_trading_num.setBadgeCount(messageCount.getTrading());
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        findViewById(R.id.rl_circle_message).setOnClickListener(this);
        findViewById(R.id.rl_system_prompt).setOnClickListener(this);
        findViewById(R.id.rl_trading_message).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_circle_message:// 圈子消息

                markMsgRead(2);

                intent = new Intent(self, CircleMessageAcivity.class);
                intent.putExtra("circle_message_num",
                    messageCount == null ? 0 : messageCount.getCircle());
                startActivity(intent);
                if (messageCount != null) {
                    messageCount.setCircle(0);
                    setBageViewNum();
                }
                break;
            case R.id.rl_trading_message:// 交易通知

                intent = new Intent(self, TradingMessageActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("circle_message_num",
                    messageCount != null ? messageCount.getTrading() : 0);
                startActivity(intent);
                break;
            case R.id.rl_system_prompt:// 系统通知

                intent = new Intent(self, TradingMessageActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("circle_message_num",
                    messageCount != null ? messageCount.getSystem() : 0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUnreadMessage();
    }

    /**
     * 获取所有未读消息数
     */
    private void getUnreadMessage() {
        WebAPIManager.getInstance().getAllUnreadMessageNum(user_id,
            new WebResponseHandler<MessageCount>(self) {

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    TipsUtil.showTips(self, error);
                }

                @Override
                public void onFailure(WebResponse<MessageCount> response) {
                    super.onFailure(response);
                    TipsUtil.showTips(self, response);
                }

                @Override
                public void onSuccess(WebResponse<MessageCount> response) {
                    super.onSuccess(response);
                    messageCount = response.getResultObj();
                    setBageViewNum();
                }
            });
    }

    private void markMsgRead(int type) {
        WebAPIManager.getInstance().markUnreadCircleMsg(user_id, type,
            new WebResponseHandler<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    TipsUtil.showTips(self, error);
                }

                @Override
                public void onFailure(WebResponse<String> response) {
                    super.onFailure(response);
                    TipsUtil.showTips(self, response, true);
                }

                @Override
                public void onSuccess(WebResponse<String> response) {
                    super.onSuccess(response);
                }
            });
    }
}
