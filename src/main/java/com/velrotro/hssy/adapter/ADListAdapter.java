/*
 * Binds advertisement records into list rows and drives each row's status workflow against the web
 * API. Each row's update() reads the numeric status (0 to 7) to choose which buttons, price label
 * and status text show. The action button sends a status change through adAction, dials customer
 * service, or opens a date dialog that leads to relaunchAD. adAction edits the inherited items
 * list in place from the server reply, then refreshes. relaunchAD and some success paths only
 * broadcast a refresh intent. Every request shares one loading dialog field.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.EmptyUtil;
import com.easy.util.IntentUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velrotro.hssy.bean.Advertisement;
import com.velrotro.hssy.dialog.ADRePutOnDialog;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.WaterBlueDialog;
import com.velrotro.hssy.main.activity.ADClickStatisticsActivity;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 广告列表
 * 
 */
public class ADListAdapter extends EasyAdapter<Advertisement>
{

	/**
	 * Uses the same placeholder drawable for a missing URL, a failed load and a load in progress,
	 * on top of the shared default options.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
														.showImageForEmptyUri(R.drawable.find_sanyoubg)
														.showImageOnFail(R.drawable.find_sanyoubg)
														.showImageOnLoading(R.drawable.find_sanyoubg).build();

	private LoadingDialog loadingDialog;

	private SimpleDateFormat sdf;
	private String userId;
	/**
	 * On this failure code adAction shows the server message and drops the row.
	 */
	private static final String EXPIRE_CODE = "30135";

	private SPFile sp;

	/**
	 * The user id is read once from the config preferences and sent with every adAction request;
	 * it is null when no user_id is stored.
	 */
	public ADListAdapter(Context context, List<Advertisement> list)
	{
		super(context, list);
		sp = new SPFile(context, "config");
		userId = sp.getString("user_id", null);
		sdf = new SimpleDateFormat("MM月dd日");
	}

	//get adapter list data
	public List<Advertisement> getItems()
	{
		return items;
	}

	@Override
	protected ViewHolder newHolder()
	{
		// items, position and context come from EasyAdapter; each update sets new listeners bound
		// to the advertisement at the current position.
		return new ViewHolder()
		{

			ImageView iv_picture;
			TextView tv_title,tv_instruction,tv_date, tv_contact, tv_contact_phone, tv_price_tag, tv_intention_price, tv_status, tv_status_reason,tv_click_count;
			Button btn_action,btn_del;
			LinearLayout ll_price;

			@Override
			protected View init(LayoutInflater inflater)
			{
				View view = inflater.inflate(R.layout.adapter_ad_list, null);

				iv_picture = (ImageView) view.findViewById(R.id.iv_picture);
				tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_instruction = (TextView) view.findViewById(R.id.tv_instruction);
				tv_date = (TextView) view.findViewById(R.id.tv_date);
				tv_contact = (TextView) view.findViewById(R.id.tv_contact);
				tv_contact_phone = (TextView) view.findViewById(R.id.tv_contact_phone);
				tv_price_tag = (TextView) view.findViewById(R.id.tv_price_tag);
				tv_intention_price = (TextView) view.findViewById(R.id.tv_intention_price);
				tv_status = (TextView) view.findViewById(R.id.tv_status);
				tv_status_reason = (TextView) view.findViewById(R.id.tv_status_reason);
				tv_click_count = (TextView) view.findViewById(R.id.tv_click_count);

				btn_action = (Button) view.findViewById(R.id.btn_action);
				btn_del = (Button) view.findViewById(R.id.btn_del);

				ll_price = (LinearLayout) view.findViewById(R.id.ll_price);

				return view;
			}

			@Override
			protected void update()
			{
				final Advertisement advertisement = items.get(position);
				if(advertisement != null){
					tv_title.setText(advertisement.getTitle());
					tv_instruction.setText(advertisement.getInstruction());
					// Start and end dates are joined as they are stored, without formatting.
					tv_date.setText(advertisement.getStartDate() + "至" + advertisement.getEndDate());
					tv_contact.setText(advertisement.getContact());
					tv_contact_phone.setText(advertisement.getPhone());

					//设置广告图片
					ImageLoaderManager.getInstance().displayImage(advertisement.getImg(), iv_picture,options,true);

					// Opens the statistics screen for this advertisement with its id as the "id"
					// extra; this view is visible only in statuses 4 and 5.
					tv_click_count.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent itnent = new Intent(context, ADClickStatisticsActivity.class);
							itnent.putExtra("id", advertisement.getId());
							context.startActivity(itnent);
						}
					});

					//区域广告列表显示不同操作
					btn_action.setOnClickListener(new View.OnClickListener() {
						// Maps the current status to a requested one: 0 and 3 ask for review (1),
						// 2 puts the ad on (7) and 4 takes it down (5). Status 5 opens the
						// relaunch date dialog instead, status 1 dials customer service, and 6, 7
						// and any other status do nothing.
						@Override
						public void onClick(View v) {
							// 0待审核， 1审核中， 2未投放（已通过审核）， 3审核不通过（被拒绝），4投放中， 5已下架， 6已删除
							switch (advertisement.getStatus()) {
								case 0:
									// 0待审核
									adAction(advertisement.getId(), 1, false);
									break;
								case 1:
									// 1审核中
									IntentUtil.openTelephone(context, "400-000-0000");
									break;
								case 2:
									// 2未投放（已通过审核）
									adAction(advertisement.getId(), 7, false);
									break;
								case 3:
									// 3审核不通过（被拒绝）
									adAction(advertisement.getId(), 1,  false);
									break;
								case 4:
									// 4投放中
									adAction(advertisement.getId(), 5, false);
									break;
								case 5:
									// 5已下架
									showConfirmDialog(advertisement.getId());
									break;
								default:
									break;
							}
						}
					});

					// This button is shown only in status 5; deleting passes through a confirm
					// dialog before adAction is called with status 6.
					btn_del.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showDeleteDialog(advertisement);
						}
					});


					/*
					 *  0待审核， 1申请中， 2未投放（已通过审核）， 3审核不通过（被拒绝），4投放中， 5已下架， 6已删除
					 */
					switch (advertisement.getStatus())
					{
						// Each case sets every toggled view explicitly, because a row can switch
						// status between updates. Statuses 0, 1 and 3 show the intended price.
						// Statuses 2, 6 and 7 show the owner ratio under the divided-price label.
						// Statuses 4 and 5 hide the price row and put the click statistic in the
						// status text.
						case 0:
							btn_del.setVisibility(View.GONE);
							btn_action.setVisibility(View.VISIBLE);
							btn_action.setText(R.string.apply_review);
							ll_price.setVisibility(View.VISIBLE);
							tv_status.setVisibility(View.GONE);
							tv_status_reason.setVisibility(View.GONE);
							tv_click_count.setVisibility(View.GONE);

							tv_price_tag.setText(R.string.intention_price);
							tv_intention_price.setText(CalculateUtil.formatMoney(advertisement.getPurposePrice()));

							break;

						case 1:
							//调用拨打电话
							btn_del.setVisibility(View.GONE);
							btn_action.setVisibility(View.VISIBLE);
							btn_action.setText(R.string.contact_customer_service);
							ll_price.setVisibility(View.VISIBLE);
							tv_status.setVisibility(View.VISIBLE);
							tv_status_reason.setVisibility(View.GONE);
							tv_click_count.setVisibility(View.GONE);
							tv_status.setText(R.string.waiting_for_review);
							tv_status.setTextColor(context.getResources().getColor(R.color.sky_blue));

							tv_price_tag.setText(R.string.intention_price);
							tv_intention_price.setText(CalculateUtil.formatMoney(advertisement.getPurposePrice()));
							break;

						case 2:
							// 未投放
							btn_del.setVisibility(View.GONE);
							btn_action.setVisibility(View.VISIBLE);
							btn_action.setText(R.string.agree_put_on);
							ll_price.setVisibility(View.VISIBLE);
							tv_status.setVisibility(View.VISIBLE);
							tv_status_reason.setVisibility(View.GONE);
							tv_click_count.setVisibility(View.GONE);
							tv_status.setText(R.string.approved);
							tv_status.setTextColor(context.getResources().getColor(R.color.sky_blue));

							tv_price_tag.setText(R.string.divided_price);
							tv_intention_price.setText(CalculateUtil.formatMoney(advertisement.getOwnerRatio()));

							break;

						case 3:
							btn_del.setVisibility(View.GONE);
							btn_action.setVisibility(View.VISIBLE);
							btn_action.setText(R.string.review);
							ll_price.setVisibility(View.VISIBLE);
							tv_status.setVisibility(View.VISIBLE);
							tv_status_reason.setVisibility(View.VISIBLE);
							tv_click_count.setVisibility(View.GONE);

							tv_status.setText(R.string.not_approved);
							tv_status.setTextColor(context.getResources().getColor(R.color.red));
							tv_status_reason.setText(advertisement.getReason());

							tv_price_tag.setText(R.string.intention_price);
							tv_intention_price.setText(CalculateUtil.formatMoney(advertisement.getPurposePrice()));
							break;
						case 4:
							// 下架
							btn_del.setVisibility(View.GONE);
							btn_action.setVisibility(View.VISIBLE);
							btn_action.setText(R.string.sold_out);
							ll_price.setVisibility(View.GONE);
							tv_status.setVisibility(View.VISIBLE);
							tv_status_reason.setVisibility(View.GONE);
							tv_click_count.setVisibility(View.VISIBLE);
							tv_status.setText(""+advertisement.getPileAdClickStatistics());
							tv_status.setTextColor(context.getResources().getColor(R.color.red));
							break;
						case 5:
							//投放
							btn_del.setVisibility(View.VISIBLE);
							btn_action.setVisibility(View.VISIBLE);
							btn_action.setText(R.string.reput_on);
							ll_price.setVisibility(View.GONE);
							tv_status.setVisibility(View.VISIBLE);
							tv_status_reason.setVisibility(View.GONE);
							tv_click_count.setVisibility(View.VISIBLE);
							tv_status.setText(""+advertisement.getPileAdClickStatistics());
							tv_status.setTextColor(context.getResources().getColor(R.color.red));
							break;

						case 6:
							//删除
							btn_del.setVisibility(View.GONE);
							// INVISIBLE rather than GONE keeps the button's space in the layout
							// while hiding it.
							btn_action.setVisibility(View.INVISIBLE);
							btn_action.setText(R.string.had_deleted);
							ll_price.setVisibility(View.VISIBLE);
							tv_status.setVisibility(View.VISIBLE);
							tv_status_reason.setVisibility(View.GONE);
							tv_click_count.setVisibility(View.GONE);
							tv_status.setText(R.string.approved);
							tv_status.setTextColor(context.getResources().getColor(R.color.sky_blue));

							tv_price_tag.setText(R.string.divided_price);
							tv_intention_price.setText(CalculateUtil.formatMoney(advertisement.getOwnerRatio()));
							break;

						case 7:
							//待投放
							btn_del.setVisibility(View.GONE);
							btn_action.setVisibility(View.INVISIBLE);
							btn_action.setText(R.string.agree_put_on);
							ll_price.setVisibility(View.VISIBLE);
							tv_status.setVisibility(View.VISIBLE);
							tv_status_reason.setVisibility(View.GONE);
							tv_click_count.setVisibility(View.GONE);
							tv_status.setText(R.string.agree_put_on);
							tv_status.setTextColor(context.getResources().getColor(R.color.sky_blue));

							tv_price_tag.setText(R.string.divided_price);
							tv_intention_price.setText(CalculateUtil.formatMoney(advertisement.getOwnerRatio()));

							break;

						default:
							break;
					}
				}
			}
		};
	}

	/**
	 * Requests status as the new state of advertisement id. On success the matching row is changed
	 * locally from the request and the server reply, without refetching; this happens only when
	 * isChange is false.
	 */
	private void adAction(final String id, final int status, final boolean isChange)
	{
		WebAPIManager.getInstance().agreeApplyAD(id, userId, status, new WebResponseHandler<Object>()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				// A dialog still showing from an earlier request is dismissed before the shared
				// field is replaced, so only one stays on screen.
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(context, R.string.waiting);
				loadingDialog.showDialog();
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(WebResponse<Object> response)
			{
				super.onSuccess(response);

				String result = response.getResult();
				// state holds the status the server reports, or -1 when the result is empty or has
				// no "status" key.
				int state = -1;
				if (EmptyUtil.notEmpty(result))
				{
					JsonObject jo = new JsonParser().parse(result).getAsJsonObject();
					if (jo.has("status"))
					{
						state = jo.get("status").getAsInt();
					}
				}

				// The toast follows the requested status; only 7 also broadcasts a refresh of the
				// put-on list.
				switch (status)
				{
					case 1:
						ToastUtil.show(context, "申请审核成功");
						break;
					case 5:
						ToastUtil.show(context, "下架成功");
						break;
					case 6:
						ToastUtil.show(context, "删除成功");
						break;
					case 7:
						ToastUtil.show(context, "投放成功");
						context.sendBroadcast(new Intent("com.gizwits.wztschargingpole.refresh_put_on_adervertisment_list"));
						break;
					default:
						break;
				}

				if (isChange)
				{
				}
				else
				{
					Advertisement removeAD = null;
					for (Advertisement advertisement : items)
					{
						if (id.equals(advertisement.getId()))
						{
							// The row leaves the list when it is deleted (6) or when the server
							// reports status 4; otherwise it takes the requested status. Example:
							// agreeing to put on from status 2 sends 7. A reply with status 4
							// removes the row, and any other reply leaves it in status 7 with the
							// action button hidden.
							if (status == 6 || state == 4)
							{
								removeAD = advertisement;
							}
							else
							{
								advertisement.setStatus(status);
							}
							// Ids are compared with equals, and only the first match is changed.
							break;
						}
					}
					// Removal waits until after the loop, so the list is not modified while it is
					// being iterated.
					if (removeAD != null)
					{
						items.remove(removeAD);
					}
					notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(WebResponse<Object> response)
			{
				super.onFailure(response);
				// On the expire code the server message is shown in a dialog, the matching row is
				// dropped and the put-on list is told to refresh; any other code only shows a tip.
				if (response.getCode().equals(EXPIRE_CODE))
				{
					showTipsDialog(response.getMessage());
					Advertisement removeAD = null;
					for (Advertisement advertisement : items)
					{
						if (id.equals(advertisement.getId()))
						{
							removeAD = advertisement;
							break;
						}
					}
					if (removeAD != null)
					{
						items.remove(removeAD);
					}
					notifyDataSetChanged();
					context.sendBroadcast(new Intent("com.gizwits.wztschargingpole.refresh_put_on_adervertisment_list"));
				}
				else
				{
					TipsUtil.showTips(context, response, true);
				}
			}

			@Override
			public void onError(Throwable e)
			{
				super.onError(e);
				TipsUtil.showTips(context, e);
			}
		});
	}

	/**
	 * @see 重新投放广告
	 * @param id	广告ID
	 */
	private void relaunchAD(String id,long startTime,long endTime)
	{
		// Unlike adAction, success leaves the local list unchanged and only broadcasts a refresh
		// of the received-advertisement list. The times are passed on as picked in
		// ADRePutOnDialog.
		WebAPIManager.getInstance().relaunchPileAD(id,startTime,endTime, new WebResponseHandler<Object>()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(context, R.string.waiting);
				loadingDialog.showDialog();
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(WebResponse<Object> response)
			{
				super.onSuccess(response);
				ToastUtil.show(context, "提交成功，请等待审核");
				context.sendBroadcast(new Intent("com.gizwits.wztschargingpole.refresh_received_adervertisment_list"));

			}

			@Override
			public void onFailure(WebResponse<Object> response)
			{
				super.onFailure(response);
				TipsUtil.showTips(context, response, true);
			}

			@Override
			public void onError(Throwable e)
			{
				super.onError(e);
				TipsUtil.showTips(context, e);
			}
		});
	}

	/**
	 * Used for status 5: confirming dates in the dialog starts the relaunch request.
	 */
	private void showConfirmDialog(final String id)
	{
		ADRePutOnDialog dialog = new ADRePutOnDialog(context);
		dialog.setOnADDateConfirm(new ADRePutOnDialog.OnADDateConfirm()
		{
			@Override
			public void onDateConfirm(long startTime,long endTime)
			{
				relaunchAD(id,startTime,endTime);
			}
		});
		dialog.show();
	}

	/**
	 * Reuses ADRePutOnDialog as a message box with setIsClose(true) and the message as content,
	 * without a date callback.
	 */
	private void showTipsDialog(String msg)
	{
		ADRePutOnDialog dialog = new ADRePutOnDialog(context);
		dialog.setIsClose(true);
		dialog.setContent(msg);
		dialog.show();
	}

	/**
	 * @see 删除广告
	 * @param advertisement
     */
	private void showDeleteDialog(final Advertisement advertisement){
		// Confirming dismisses the dialog and requests status 6, which removes the row on success;
		// cancelling only dismisses.
		final WaterBlueDialog waterBlueDialog = new WaterBlueDialog(context);
		waterBlueDialog.setContent("确定要删除已下架的广告？");
		waterBlueDialog.setLeftBtnText("取消");
		waterBlueDialog.setRightBtnText("确定");
		waterBlueDialog.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				waterBlueDialog.dismiss();
				adAction(advertisement.getId(), 6, false);
			}
		});
		waterBlueDialog.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				waterBlueDialog.dismiss();
			}
		});
		waterBlueDialog.show();
	}

}
