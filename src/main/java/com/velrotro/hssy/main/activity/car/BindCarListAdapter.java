/*
 * Shows the user's bound cars as list rows with chassis number and brand, each with an edit button
 * and a delete button. Edit hands the car to AddCarInfoActivity and waits for a result. Delete
 * asks for confirmation in a dialog, then calls the server's deleteBindCar. On success the car is
 * removed from the shared items list by id and the list is redrawn. onItemsClearListener is told
 * when no cars remain, and one loadingDialog field shows progress for each delete request.
 */
package com.velrotro.hssy.main.activity.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.adapter.listener.OnItemsClearListener;
import com.velrotro.hssy.bean.BindCar;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.ThirdAccountDialog;
import com.velrotro.hssy.dialog.listener.OnOkListener;
import com.velrotro.hssy.main.activity.CarOwerCertificationActivity;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class BindCarListAdapter extends EasyAdapter<BindCar> {
	/**
	 * Progress dialog for the current delete request; it is replaced in each onStart and dismissed
	 * in onFinish.
	 */
	private LoadingDialog loadingDialog;
	
	/**
	 * Optional; when it is null, emptying the list notifies nobody.
	 */
	private OnItemsClearListener onItemsClearListener;
	
	public void setOnItemsClearListener(OnItemsClearListener onItemsClearListener) {
		this.onItemsClearListener = onItemsClearListener;
	}
	
	public BindCarListAdapter(Context context, List<BindCar> items) {
		super(context, items);
	}

	@Override
	protected EasyAdapter<BindCar>.ViewHolder newHolder() {
		// Each holder inflates one row and binds it to the entry of items at its position on every
		// update.
		return new ViewHolder() {
			
			TextView et_chassis_number;
			
			TextView et_brand;
			
			LinearLayout btn_edit;
			
			LinearLayout btn_del;
			@Override
			protected View init(LayoutInflater inflater) {
				// Inflated with a null parent, so layout_* attributes on the row's root are not
				// applied against the list.
				View view = inflater.inflate(R.layout.adapter_add_car_list, null);
				
				et_chassis_number = (TextView) view.findViewById(R.id.et_chassis_number);
				et_brand = (TextView) view.findViewById(R.id.et_brand);
				btn_edit = (LinearLayout) view.findViewById(R.id.btn_edit);
				btn_del = (LinearLayout) view.findViewById(R.id.btn_del);
				
				return view;
			}
			
			@Override
			protected void update() {
				// Listeners are set again on each update so they capture the car now at this
				// position, not one from a recycled row.
				final BindCar bindCar = items.get(position);
				if (bindCar != null) {
					// String concatenation turns a null vin or model into the text "null" instead
					// of throwing.
					et_chassis_number.setText("" + bindCar.getVin());
					et_brand.setText("" + bindCar.getModel());
					
					btn_edit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The context must be an Activity for the cast below. The edited
							// result comes back to that activity with request code EDIT_CAR_MODEL.
							Intent intent = new Intent(context, AddCarInfoActivity.class);
							intent.putExtra("bind_Car", bindCar);
							((Activity) context).startActivityForResult(intent, CarOwerCertificationActivity.EDIT_CAR_MODEL);
							
						}
					});
					
					
					btn_del.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showDialog(bindCar);
							
						}
					});
				}
			}
		};
	}
	
	/**
	 * Deletion starts only from the onOk(String) callback; the no-argument onOk does nothing.
	 */
	private void showDialog(final BindCar bindCar) {
		ThirdAccountDialog dialog = new ThirdAccountDialog(context, "");
		dialog.setContent(R.string.delete_car_info);
		dialog.setOkString(R.string.message_confirm_tip);
		dialog.setOnOkListener(new OnOkListener() {
			
			@Override
			public void onOk(String content) {
				delCar(bindCar.getId());
			}
			
			@Override
			public void onOk() {}
		});
		dialog.show();
	}
	
	/**
	 * The car is removed by id rather than by position, so the right car goes even if the list
	 * order changed while the request ran.
	 */
	private void  delCar(final String id){
		WebAPIManager.getInstance().deleteBindCar(id, 
				new WebResponseHandler<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						// A dialog still showing from an earlier request is dismissed before the
						// field is overwritten, so it is not left on screen with no reference.
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						loadingDialog = new LoadingDialog(context,
								R.string.waiting);
						loadingDialog.showDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						TipsUtil.showTips(context, e);
					}

					@Override
					public void onFailure(WebResponse<Object> fail) {
						super.onFailure(fail);
						TipsUtil.showTips(context, fail, true);
					}

					@Override
					public void onSuccess(WebResponse<Object> success) {
						super.onSuccess(success);
						ToastUtil.show(context, R.string.delete_succeed);
						// Linear search for the first car whose id equals id; ids [a, b, c] with
						// id b give index 1. If nothing matches, index stays -1 and nothing is
						// removed, but the list is still redrawn.
						int index = -1;
						for(int i = 0; i < items.size(); i++){
							if(items.get(i).getId().equals(id)){
								index = i;
								break;
							}
						}
						if(index >= 0){
							items.remove(index);
						}
						BindCarListAdapter.this.notifyDataSetChanged();
						// Fires only when this delete leaves the list empty, for example removing
						// the only car.
						if(items.size() < 1){
							if(onItemsClearListener != null){
								onItemsClearListener.onItemClear();
							}
						}
					}
				});
	}
}
