/*
 * Small menu popup with three items. Each item dismisses the popup and reports a fixed index to
 * ItemOnClick: 0 for add friend, 1 for build circle and 2 for add topic. Tapping the parent layout
 * only dismisses. On Android 7.0 and later, showAsDropDown first resizes the popup to fill the
 * screen space below the anchor.
 */
package com.velrotro.hssy.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.popup.EasyPopup;
import com.velrotro.hssychargingpole.R;

/**
 * 发帖PoP
 * 
 */
public class PersonalShowListPop extends EasyPopup implements View.OnClickListener {

    /**
     * 加好友
     */
    private static final int ADD_FRIEND = 0;
    /**
     * 创建圈子
     */
    private static final int BUILD_CIRCLE = 1;
    /**
     * 添加话题
     */
    private static final int ADD_TOPIC = 2;
    /**
     * 创建圈子
     */
    private TextView tv_build_circle;
    /**
     * 加好友
     */
    private TextView tv_add_friend;
    /**
     * 添加话题
     */
    private TextView tv_add_topic;
    private ItemOnClick itemOnClick;
    private Context context;

    public PersonalShowListPop(Context context) {
        super(context, R.layout.personal_show_list_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        tv_add_friend.setOnClickListener(this);
        tv_build_circle.setOnClickListener(this);
        tv_add_topic.setOnClickListener(this);
    }

    private void initData() {

    }

    private void initView() {
        tv_add_friend = (TextView) findViewById(R.id.tv_add_friend);
        tv_build_circle = (TextView) findViewById(R.id.tv_build_circle);
        tv_add_topic = (TextView) findViewById(R.id.tv_add_topic);
        // A tap on the popup's own background layout closes it without reporting an index.
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no listener set, an item tap does nothing, not even dismiss; with one, the popup
        // closes before the callback runs.
        switch (v.getId()) {
            case R.id.tv_add_topic:
                if (itemOnClick != null) {
                    dismiss();
                    itemOnClick.click(ADD_TOPIC);
                }
                break;
            case R.id.tv_build_circle:
                if (itemOnClick != null) {
                    dismiss();
                    itemOnClick.click(BUILD_CIRCLE);
                }
                break;
            case R.id.tv_add_friend:
                if (itemOnClick != null) {
                    dismiss();
                    itemOnClick.click(ADD_FRIEND);
                }
                break;
        }
    }


    public PersonalShowListPop.ItemOnClick getItemOnClick() {
        return itemOnClick;
    }

    public void setItemOnClick(PersonalShowListPop.ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    /**
     * Receives ADD_FRIEND, BUILD_CIRCLE or ADD_TOPIC, that is 0, 1 or 2.
     */
    public interface ItemOnClick {
        void click(int index);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // 7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The height becomes the screen height minus the anchor's visible bottom edge. With
            // heightPixels 1920 and a bottom at 300, the popup gets 1620 pixels, reaching from the
            // anchor to the bottom of the screen.
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(h);
        }
        // Earlier releases skip the resize and keep the WRAP_CONTENT height set in the
        // constructor.
        super.showAsDropDown(anchor, xoff, yoff);

    }
}
