/*
 * Shows a grid of image paths passed in by the caller and lets the user select up to a set number
 * of them. On OK, a worker thread decodes each selected image, shrinks it with
 * BitmapUtil.limitSize at 1080 and saves it as a JPEG under a folder on external storage. The list
 * of saved paths comes back to the main thread through a Handler. If no pile id was given, those
 * paths go straight back to the caller as the activity result. If a pile id was given, the images
 * are uploaded first, and the paths are returned only when the upload succeeds. initUI depends on
 * photoList from initData, and initEvent depends on ok_button and adapter from initUI.
 */
package com.velrotro.photo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.easy.util.BitmapUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;
import com.velrotro.photo.adapter.PhotoBrowseAdapter;
import com.velrotro.photo.bean.PhotoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoBrowseActivity extends BaseActivity {
	/**
	 * Computed once when the class loads, from the external storage root; every saved copy goes
	 * into this folder.
	 */
	private static final String SDKPICPATH = Environment.getExternalStorageDirectory()+"/XH_CHARGING_PILE/";
	private List<PhotoBean> photoList;
    private Button ok_button;
    private GridView child_grid;
    private PhotoBrowseAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Comes from the pile_id extra; whether it is null decides between uploading and returning the
     * paths directly.
     */
    private String pileId;
    /**
     * The selection limit handed to the adapter; it is 1 when the caller sends no max_count.
     */
    private int maxCount;

    /**
     * Created with no Looper argument while the activity is being built, so both handleMessage and
     * posted runnables run on the main thread.
     */
    private Handler handler = new Handler() {

		@Override
        public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<String> list = (ArrayList<String>) msg.obj;
			if (pileId != null) {
				uploadImages(list);
			} else {
				Intent intent = new Intent();
		        intent.putStringArrayListExtra("image_list", list);
		        setResult(RESULT_OK, intent);
		        finish();
			}
        }
        
    };

	/**
	 * Sends the saved paths under the key intros, together with the user_id from the config
	 * preferences (an empty string if it is absent) and the pile id. On error or failure the
	 * activity closes without setting a result.
	 */
	private void uploadImages(final ArrayList<String> images) {
		Map<String, Object> files = new HashMap<String, Object>();
		files.put("intros", images);
		final SPFile file = new SPFile(this, "config");
		final String userid = file.getString("user_id", "");
		WebAPIManager.getInstance().updateImagesInServer(
				userid, pileId, files, new WebResponseHandler<Object>(self){

					@Override
                    public void onStart() {
	                    super.onStart();
						// The dialog that savePhoto showed is still open at this point, so it is
						// replaced here by a fresh one for the upload.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						loadingDialog = new LoadingDialog(self, R.string.loading);
						loadingDialog.showDialog();
                    }

					@Override
                    public void onError(Throwable e) {
	                    super.onError(e);
	                    Log.i("tag", "访问出错");
	        			loadingDialog.dismiss();
	        			finish();
                    }

					@Override
                    public void onFailure(WebResponse<Object> response) {
	                    super.onFailure(response);
	                    Log.i("tag", response.getMessage());
	        			loadingDialog.dismiss();
	        			finish();
	                }

					@Override
					public void onSuccess(WebResponse<Object> response) {
						super.onSuccess(response);
	        			Log.i("tag", "已完成");
	        			loadingDialog.dismiss();
	        			Intent intent = new Intent();
	        	        // Returns the local saved paths, not anything taken from the server
	        	        // response.
	        	        intent.putStringArrayListExtra("image_list", images);
	        	        setResult(RESULT_OK, intent);
	        	        finish();
					}
			
		});
    }

    @Override
    protected void initData() {
    	super.initData();
        maxCount = getIntent().getIntExtra("max_count",1);
        pileId = getIntent().getStringExtra("pile_id");
        List<String> pathList = getIntent().getStringArrayListExtra("image_list");
        photoList = new ArrayList<PhotoBean>();
        // A missing or empty extra leaves photoList as an empty list rather than null, so later
        // loops over it need no null check.
        if(pathList != null && pathList.size() > 0){
	        int size = pathList.size();
	        // Walks the paths backwards, so the incoming list [a, b, c] is shown as c, b, a, with
	        // every photo starting unselected.
	        for(int i = size - 1; i >= 0;i--){
	        	String path = pathList.get(i);
	        	PhotoBean photoBean = new PhotoBean();
	        	photoBean.setIsSelected(false);
	        	photoBean.setPath(path);
	        	photoList.add(photoBean);
	        }
        }
	}
    
    @Override
    protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_photo_browse);
		setTitle(R.string.select_photo);
		findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.btn_right)).setText(com.hyphenate.easeui.R.string.cancel);
		ok_button = (Button)findViewById(R.id.ok_button);
		child_grid = (GridView)findViewById(R.id.child_grid);
		// savePhoto reads isSelected from these same beans, so the selections made through the
		// adapter must land on this list.
		adapter = new PhotoBrowseAdapter(self,photoList,child_grid);
        adapter.setMaxSelectedCount(maxCount);
		child_grid.setAdapter(adapter);
		// Starts at 0 because every photo begins unselected; the listener set in initEvent updates
		// the label after that.
		ok_button.setText(String.format(getString(R.string.ok_button_count), 0));
	}
    
    @Override
    protected void initEvent() {
    	super.initEvent();
    	ok_button.setOnClickListener(this);
    	adapter.setPhotoSelectChangeListener(new PhotoBrowseAdapter.PhotoSelectChangeListener(){

			@Override
			public void onSelectChange(int count) {
				setOkButtonText(count);
			}
    	});
    	
    }
    
    private void setOkButtonText(int count){
    	ok_button.setText(String.format(getString(R.string.ok_button_count), count));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
	        case R.id.btn_right:
	        	finish();
	        	break;
	        case R.id.ok_button:
	        	savePhoto();
	        	break;
        }
    }
    
    private ArrayList<String> getSlectedPhotoList(){
    	ArrayList<String> list = new ArrayList<String>();
    	for(PhotoBean photoBean:photoList){
    		if(photoBean.isSelected()){
    			list.add(photoBean.getPath());
    		}
    	}
    	return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
    
    /**
     * Selected photos are saved in list order. If nothing is selected, an empty list is still
     * posted, so the caller gets an empty image_list, or an upload is made with no images.
     */
    private void savePhoto(){
    	if(loadingDialog != null && loadingDialog.isShowing()){
    		loadingDialog.dismiss();
    	}
    	loadingDialog = new LoadingDialog(self, R.string.loading);
    	loadingDialog.showDialog();
    	// Decoding, scaling and writing the images happen on this thread, so the main thread is
    	// not blocked while they run.
    	new Thread(new Runnable(){

			@Override
            public void run() {
				
				ArrayList<String> list = new ArrayList<String>();
				
		    	for(PhotoBean photoBean:photoList){
		    		if(photoBean.isSelected()){
		    			Bitmap tempbm = BitmapUtil.get(photoBean.getPath());
		    			Bitmap bm = BitmapUtil.limitSize(tempbm,1080);
		    			// limitSize may hand back its input unchanged; the original is freed only
		    			// when a new bitmap was made, so the bitmap about to be saved is never the
		    			// one recycled.
		    			if(tempbm != bm){
		    				recycleBitmap(tempbm);
		    			}

                        // Each file is named after the current time in milliseconds, followed by
                        // .jpeg.
                        String savePath = SDKPICPATH+System.currentTimeMillis()+".jpeg";
		    			
			    		// Quality 100 is the top of the 0 to 100 JPEG scale.
			    		BitmapUtil.save(savePath,bm,Bitmap.CompressFormat.JPEG,100);
			    		
			    		list.add(savePath);
		    		}
		    	}
		    	
		    	// The Message is taken from the handler's pool and is bound to this handler, so
		    	// sending it runs handleMessage on the main thread.
		    	Message msg = handler.obtainMessage();
		    	msg.obj = list;
		    	handler.sendMessage(msg);
            }
    		
    	}).start();

    }
    
    /**
     * The recycle is posted to the main thread through the handler rather than run on the worker
     * thread.
     */
    private void recycleBitmap(final Bitmap bmp){
    	handler.post(new Runnable(){
			@Override
			public void run() {
				bmp.recycle();
			}
    	});
    }
}
