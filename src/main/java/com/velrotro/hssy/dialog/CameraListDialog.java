/*
 * Shows the given camera devices in a grid through CameraListAdapter, with a cancel button that
 * dismisses. Item choices are reported by the adapter itself; this dialog only forwards the
 * listener to it.
 */
package com.velrotro.hssy.dialog;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.velrotro.hssy.adapter.CameraListAdapter;
import com.velrotro.hssy.bean.CameraDevice;
import com.velrotro.hssychargingpole.R;

import java.util.List;

/**
 *GridView展示摄像头列表
 */
public class CameraListDialog extends BaseDialog{
	
	private CameraListAdapter adapter;
	private GridView gv_camera;
	public CameraListDialog(Context context, List<CameraDevice> cameraDevices) {
		super(context);
		// The adapter must exist before init, because init attaches it to the GridView.
		adapter = new CameraListAdapter(context, cameraDevices);
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_camera_list);
		findViewById(R.id.btn_cancel).setOnClickListener(this);	
		gv_camera = (GridView)findViewById(R.id.gv_camera);
		gv_camera .setAdapter(adapter);	
	}
	
	/**
	 * Passed straight to the adapter; the dialog keeps no reference of its own.
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		adapter.setOnItemSelectedListener(listener);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}
	
	public interface OnItemSelectedListener {
		
		void onItemSelectedListener(CameraDevice device);
	}
}
