/*
 * Lists a user's bound cards. Type 0 rows are charge cards with lose/activate and unbind buttons;
 * any other type is an IC card with a single unbind button. A click opens a confirmation dialog,
 * and confirming either dials a phone number or sends a web request. A successful request edits
 * items in place or removes the card, then tells an optional ItemClearListener. The user id is
 * read once from the "config" preferences in the constructor and is used only when deleting IC
 * cards. Both request methods share one loading dialog: onStart shows it and onFinish dismisses
 * it.
 */
package com.velrotro.hssy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.IntentUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.bean.ICard;
import com.velrotro.hssy.dialog.GetVerifyCodeDialog;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.ThirdAccountDialog;
import com.velrotro.hssy.dialog.listener.OnOkListener;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class RecahrgeCardAdapter extends EasyAdapter<ICard> {

	private SPFile sp;
	/**
	 * Read once at construction with null as the default argument, and passed unchanged to
	 * delICard.
	 */
	private String userId;
	/**
	 * Shared by both request types. Each onStart dismisses any dialog still showing before
	 * creating a new one, so a second request replaces the first one's dialog instead of stacking
	 * on top of it.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Optional: every call site checks it for null first.
	 */
	private ItemClearListener itemClearListener; // 列表项删除相关的回调

	public void setItemClearListener(ItemClearListener itemClearListener) {
		this.itemClearListener = itemClearListener;
	}

	public RecahrgeCardAdapter(Context context, List<ICard> items) {
		super(context, items);
		sp = new SPFile(context, "config");
		userId = sp.getString("user_id", null);
	}

	@Override
	protected ViewHolder newHolder() {

		return new ViewHolder() {

			private Button btn_lost_card;
			private Button btn_unbind_card;
			private Button btn_unbind_icard;
			private TextView tv_type;
			private TextView tv_car_no_tag;
			private TextView tv_car_no;
			private TextView tv_bind_time;
			private TextView tv_phone;
			private LinearLayout ll_charge_card_btn;
			private LinearLayout ll_icard_btn;
			// Holds the card bound last. The click listeners read this field when clicked, so
			// after recycling they act on the row's current card, not the one bound when they were
			// created.
			private ICard rechargeCard;
			private LinearLayout ll_content;

			@Override
			protected View init(LayoutInflater layoutInflater) {
				View view = layoutInflater.inflate(R.layout.adapter_recharge_card, null);
				ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
				ll_charge_card_btn = (LinearLayout) view.findViewById(R.id.ll_charge_card_btn);
				ll_icard_btn = (LinearLayout) view.findViewById(R.id.ll_icard_btn);
				tv_type = (TextView) view.findViewById(R.id.tv_type);
				tv_car_no_tag = (TextView) view.findViewById(R.id.tv_car_no_tag);
				tv_car_no = (TextView) view.findViewById(R.id.tv_car_no);
				tv_bind_time = (TextView) view.findViewById(R.id.tv_bind_time);
				tv_phone = (TextView) view.findViewById(R.id.tv_phone);
				btn_lost_card = (Button) view.findViewById(R.id.btn_lost_card);
				btn_unbind_card = (Button) view.findViewById(R.id.btn_unbind_card);
				btn_unbind_icard = (Button) view.findViewById(R.id.btn_unbind_icard);
				return view;
			}

			@Override
			protected void update() {
				rechargeCard = items.get(position);
				if (rechargeCard != null) {
					// Starts from the split-line colour; every branch below then sets its own
					// background.
					ll_content.setBackgroundResource(R.color.order_add_split_line);
					tv_car_no.setText(rechargeCard.getCardNo());
					tv_bind_time.setText(TimeUtil.format(rechargeCard.getBindTime(), "yyyy-MM-dd HH:mm"));
					tv_phone.setText(rechargeCard.getCardPhone());
					if (rechargeCard.getType() == 0) {
						tv_type.setText(R.string.charge_card);
						ll_icard_btn.setVisibility(View.GONE);
						ll_charge_card_btn.setVisibility(View.VISIBLE);
						tv_car_no_tag.setText(R.string.recharge_card_num);
						// A normal card offers "lose" on an orange button and a lost card offers
						// "activate" on a blue one with a grey row. Any other status keeps the
						// button's previous text and background but sets the row white.
						switch (rechargeCard.getUseStatus()) {
						case ICard.USE_STATUS_NOMAL:
							btn_lost_card.setText(R.string.lose_recharge_card);
							btn_lost_card.setBackgroundResource(R.drawable.shape_orange_small);
							ll_content.setBackgroundResource(R.color.white);
							break;
						case ICard.USE_STATUS_LOST:
							btn_lost_card.setText(R.string.activate_recharge_card);
							btn_lost_card.setBackgroundResource(R.drawable.shape_lake_blue_small);
							ll_content.setBackgroundResource(R.color.order_add_split_line);
							break;
						default:
							ll_content.setBackgroundResource(R.color.white);
							break;
						}
					} else {
						tv_type.setText(R.string.icard);
						tv_car_no_tag.setText(R.string.icard_num);
						ll_icard_btn.setVisibility(View.VISIBLE);
						ll_charge_card_btn.setVisibility(View.GONE);
						ll_content.setBackgroundResource(R.color.white);
					}
					// Listeners are reattached on every bind; they read rechargeCard rather than
					// capturing a card.
					setEvent();
				}
			}

			private void setEvent() {
				btn_lost_card.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Requests the opposite state: a lost card asks to become normal, and a
						// normal card asks to become lost.
						switch (rechargeCard.getUseStatus()) {
						case ICard.USE_STATUS_LOST:
							showDialog(rechargeCard.getId(), ICard.USE_STATUS_NOMAL);
							break;
						case ICard.USE_STATUS_NOMAL:
							showDialog(rechargeCard.getId(), ICard.USE_STATUS_LOST);
							break;
						default:
							break;
						}
					}
				});

				btn_unbind_card.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(rechargeCard.getId(), ICard.USE_STATUS_UNBIND);
					}
				});

				btn_unbind_icard.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDelICardDialog(rechargeCard);
					}
				});
			}

		};
	}

	/**
	 * Picks the dialog text from the target status and, for activation, replaces the OK label. On
	 * confirm, a status equal to 0 opens the dialer with the fixed number; any other status is
	 * sent to the server.
	 */
	private void showDialog(final String id, final int status) {
		ThirdAccountDialog dialog = new ThirdAccountDialog(context, "");
		// Default OK label taken from the easeui library's resources; the activation case
		// overrides it just below.
		dialog.setOkString(com.hyphenate.easeui.R.string.ok);
		switch (status) {
		case ICard.USE_STATUS_NOMAL:
			dialog.setContent(R.string.activate_card_tips);
			dialog.setOkString(R.string.take_phone);
			break;
		case ICard.USE_STATUS_LOST:
			dialog.setContent(R.string.lose_card_tips);
			break;
		case ICard.USE_STATUS_UNBIND:
			dialog.setContent(R.string.unbind_recharge_card_tips);
			break;
		default:
			break;
		}
		dialog.setOnOkListener(new OnOkListener() {

			// Only the String overload does anything; this no-argument callback does nothing.
			@Override
			public void onOk() {
			}

			@Override
			public void onOk(String content) {
				if (status == 0) {
					IntentUtil.openTelephone(context, "400-123-4567");
				} else {
					setRechargeCardUseStatus(id, status);
				}

			}
		});
		dialog.show();
	}

	private void showDelICardDialog(ICard iCard) {
		// Precondition: the adapter must be built with an Activity context, or this cast throws
		// ClassCastException.
		GetVerifyCodeDialog dialog = new GetVerifyCodeDialog((Activity) context);
		dialog.setiCard(iCard);
		dialog.setOnOkListener(new GetVerifyCodeDialog.OnOkListener() {

			@Override
			public void onOk(String content, ICard object) {
				// The dialog's text is sent as the verification code, together with the number of
				// the card the dialog was given.
				delICard(content, object.getCardNo());
			}
		});
		dialog.show();
	}

	private void setRechargeCardUseStatus(final String id, final int status) {
		WebAPIManager.getInstance().setRechargeCardUseStatus(id, status, new WebResponseHandler<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(context, R.string.waiting);
				loadingDialog.showDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError(Throwable error) {
				super.onError(error);
				TipsUtil.showTips(context, error);
			}

			@Override
			public void onFailure(WebResponse<Object> response) {
				super.onFailure(response);
				TipsUtil.showTips(context, response, true);
			}

			@Override
			public void onSuccess(WebResponse<Object> response) {
				super.onSuccess(response);
				// Stops at the first card whose id matches. The break after handling it keeps
				// remove() from running into further iteration of the same list.
				for (ICard iCard : items) {
					if (iCard.getId().equals(id)) {
						switch (status) {
						case ICard.USE_STATUS_LOST:
							ToastUtil.show(context, R.string.lost_succeed);
							// A lost card is updated in place and redrawn; it stays in the list.
							iCard.setUseStatus(ICard.USE_STATUS_LOST);
							notifyDataSetChanged();
							break;
						case ICard.USE_STATUS_UNBIND:
							ToastUtil.show(context, R.string.unbind_succeed);
							// The size is checked before removal, so the listener hears about the
							// last card while it is still present. For example, size 1 calls
							// onItemClear, and then remove leaves the list empty.
							if (items.size() == 1 && itemClearListener != null) { // 只有一张卡的情况下解绑时回调
								itemClearListener.onItemClear();
							}
							remove(iCard);
							break;
						default:
							break;
						}
						break;
					}
				}
			}
		});
	}

	private void delICard(String code, final String cardNo) {
		// The user id read at construction, the card number and the user's code go to the server
		// together.
		WebAPIManager.getInstance().delICard(userId, cardNo, code, new WebResponseHandler<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(context, R.string.waiting);
				loadingDialog.showDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError(Throwable error) {
				super.onError(error);
				if (context != null) {
					TipsUtil.showTips(context, error);
				}
			}

			@Override
			public void onFailure(WebResponse<Object> response) {
				super.onFailure(response);
				if (context != null) {
					TipsUtil.showTips(context, response, true);
				}
				// Only for these two response codes is the host asked to reload its data, after
				// the tip is shown.
				if (response.getCode().equals("93002") || response.getCode().equals("93003")) {
					if (itemClearListener != null) {
						itemClearListener.onRefresh();
					}
				}
			}

			@Override
			public void onSuccess(WebResponse<Object> response) {
				super.onSuccess(response);
				if (context != null) {
					ToastUtil.show(context, R.string.unbind_succeed);
					// IC cards are matched by card number, not by id as in
					// setRechargeCardUseStatus.
					for (ICard item : items) {
						if (item.getCardNo().equals(cardNo)) {
							if (items.size() == 1 && itemClearListener != null) { // 只有一张卡的情况下解绑时回调
								itemClearListener.onItemClear();
							}
							remove(item);
							// Called after each successful IC card removal, in addition to
							// onItemClear when that card was the last one.
							if (itemClearListener != null) {
								itemClearListener.onICarDelete();
							}
							// Leaves the loop right after removing, so the for-each does not keep
							// iterating over the list it just changed.
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Host callbacks: onItemClear when the last card is about to be removed, onICarDelete after an
	 * IC card removal, and onRefresh when delICard fails with one of the two listed codes.
	 */
	public interface ItemClearListener {
		public void onItemClear();

		public void onICarDelete(); // IC卡解绑成功后回调

		public void onRefresh(); // 刷新数据
	}
}
