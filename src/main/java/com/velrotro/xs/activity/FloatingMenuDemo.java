/*
 * Sets up a screen where one button shows or hides a second button, btn_menu, which carries a
 * circular floating menu of three identical item views. The toggle keeps its state in btn's
 * selected flag. The menu's open and close callbacks switch btn_menu's label between "close" and
 * "open".
 */
package com.velrotro.xs.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

public class FloatingMenuDemo extends BaseActivity{

    private Button btn;
    private Button btn_menu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_floating_menu_demo);


        btn_menu = (Button) findViewById(R.id.btn_menu);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected flag is read before it is flipped: the first tap (not selected)
                // hides btn_menu and marks btn selected, and the next tap shows it again.
                if(btn.isSelected()){
                    btn_menu.setVisibility(View.VISIBLE);
                }else {
                    btn_menu.setVisibility(View.GONE);
                }
                btn.setSelected(!btn.isSelected());
            }
        });


        // Each menu item is inflated separately, since a view can have only one parent and the
        // menu adds each as its own child.
        View child1 = getLayoutInflater().inflate(R.layout.floating_menu_item,null);
        View child2 = getLayoutInflater().inflate(R.layout.floating_menu_item,null);
        View child3 = getLayoutInflater().inflate(R.layout.floating_menu_item,null);
        // One wrap-content params object is shared by all three items, so each takes its own
        // measured size.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        child1.setLayoutParams(lp);
        child2.setLayoutParams(lp);
        child3.setLayoutParams(lp);

        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);

        // Build a menu spanning 270 to 180 degrees around btn_menu with three items
        FloatingActionMenu circleMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(270)
                .setEndAngle(180)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.h100))
                .addSubActionView(child1)
                .addSubActionView(child2)
                .addSubActionView(child3)
                .attachTo(btn_menu)
                .build();

        // Listen menu open and close events to update the button text
        circleMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                Log.e("xs","onMenuOpened");

                // While the menu is open, the label offers closing it; onMenuClosed switches it
                // back to "open".
                btn_menu.setText("close");
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                Log.e("xs","onMenuClosed");
                btn_menu.setText("open");
            }
        });


    }








}
