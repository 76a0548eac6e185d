/*
 * Shows a single snapshot image from a camera and lets the user save it. The camera info parcel
 * comes from the intent in initData, the pager is set up in initUI and gets this activity as its
 * long-press listener in initEvent, and onCreate then requests the image URL through the SDK
 * manager while a loading dialog shows. A long press asks for confirmation, writes the bitmap to
 * external storage on a worker thread and reports back through mHandler, which shows a toast and
 * closes the loading dialog on the main thread.
 */
package com.velrotro.hssy.ez_camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.easy.util.BitmapUtil;
import com.easy.util.EmptyUtil;
import com.easy.util.ToastUtil;
import com.videogo.openapi.bean.EZCameraInfo;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.WaterBlueDialog;
import com.velrotro.hssy.listener.EZHandler;
import com.velrotro.hssy.listener.EZResponse;
import com.velrotro.hssy.util.EZOpenSDKManager;
import com.velrotro.hssy.view.PilePhotoPager;
import com.velrotro.hssychargingpole.R;

public class EZOCheckImageActivity extends BaseActivity implements PilePhotoPager.PhotoLongClickListener {
    /**
     * Message code sent by the save thread once writing the file has ended.
     */
    private static final int PICTURE_SAVE_SUCCEED = 1000;
    /**
     * Shared by the image load and the save; each use dismisses the previous dialog before
     * replacing it.
     */
    private LoadingDialog loadingDialog;
    private PilePhotoPager photoPager;
    private EZCameraInfo cameraInfo;


    /**
     * Bound to the main thread's looper, so the save thread uses it to reach the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PICTURE_SAVE_SUCCEED://图片存储完成
                    ToastUtil.show(self, "图片保存成功");
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        super.initData();
        // Must be set before getImage runs, which reads its device serial and channel number.
        cameraInfo = getIntent().getParcelableExtra("camera_info");
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_ez_check_image);
        photoPager = (PilePhotoPager) findViewById(R.id.ppp_photo);
        // Enables operations and long clicks on the pager so onPhotoLongClickListner can be
        // called.
        photoPager.setCanOperate(true);
        photoPager.setCanLongClick(true);
        setTitle("查看图片");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        photoPager.setPhotoLongClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getImage();
    }

    private void getImage() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(self, R.string.loading);
        loadingDialog.showDialog();
        // Asks for an image URL for the device serial and channel; each callback dismisses the
        // loading dialog before anything else.
        EZOpenSDKManager.getInstance().getCarmeraImage(cameraInfo.getDeviceSerial(), cameraInfo.getChannelNo(), new EZHandler<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtil.show(self, e.getMessage());
            }

            @Override
            public void onSuccess(EZResponse<String> response) {
                super.onSuccess(response);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                String url = response.getResult();
                // An empty URL counts as failure and shows a toast instead of loading a photo.
                if (EmptyUtil.notEmpty(url)) {
                    photoPager.loadPhoto(url);
                    // Notifying the adapter makes the pager redraw with the loaded photo.
                    photoPager.getAdapter().notifyDataSetChanged();
                } else {
                    ToastUtil.show(self, "获取图片失败！");
                }
            }
        });
    }

    @Override
    public void onPhotoLongClickListner(final Bitmap bitmap) {
        final WaterBlueDialog waterBlueDialog = new WaterBlueDialog(self);
        waterBlueDialog.setContent("保存图片？");
        waterBlueDialog.setLeftBtnText("取消");
        waterBlueDialog.setRightBtnText("确定");
        waterBlueDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waterBlueDialog.dismiss();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(self, R.string.waiting);
                loadingDialog.showDialog();
                // Saving runs on a new thread so file writing stays off the main thread; the
                // handler message brings the result back.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The name is the external storage root plus the current time in
                        // milliseconds, so a save at time 123 writes 123_hssy.jpg and each save
                        // gets a new file.
                        String file = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_hssy.jpg";
                        BitmapUtil.save(file, bitmap, Bitmap.CompressFormat.PNG, 100);
                        mHandler.sendEmptyMessage(PICTURE_SAVE_SUCCEED);
                    }
                }).start();
            }
        });
        // The left button only closes the prompt.
        waterBlueDialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waterBlueDialog.dismiss();
            }
        });
        waterBlueDialog.show();
    }
}
