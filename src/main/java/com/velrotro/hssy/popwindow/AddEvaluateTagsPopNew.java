/*
 * Full-screen dialog where a user picks evaluation tags for a charging pile and can save custom
 * ones. setAllEvaluateTagList copies the incoming tags into allEvaluateTagList and splits them
 * between two adapters: tags flagged as added go to the upper grid, and others fill a capped
 * remaining grid. A custom tag is checked locally for duplicates, then sent through WebAPIManager,
 * and a returned tag joins both the added grid and the master list. Removing an added tag drops it
 * from both, and Confirm hands the master list to the onConfirmListener.
 */
package com.velrotro.hssy.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.adapter.AddEvaluateTagAdapter;
import com.velrotro.hssy.adapter.listener.OnItemClickListener;
import com.velrotro.hssy.bean.EvaluateTag;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.util.UIUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class AddEvaluateTagsPopNew extends Dialog implements View.OnClickListener{
	private Activity context;
	private Button dialog_btn_save, dialog_btn_cancel, dialog_btn_confirm;
	private onConfirmListener onConfirmListener;
	private String pileId; // 充电桩编号
	
	private EditText et_tag; // 自定义标签
	private GridView gv_add_tags; // 已添加可评论的标签
	private GridView gv_remaining_tags; // 可添加的标签
	private TextView tv_most_tags; // 最多可添加提示
	private LinearLayout ll_remaining;
	private AddEvaluateTagAdapter addTagsAdapter; // 已添加可评论的标签
	private AddEvaluateTagAdapter remainingTagsAdapter; // 可添加的标签
	/**
	 * Master list of tag copies that Confirm returns, so every add or remove must reach it as well
	 * as the adapters.
	 */
	private List<EvaluateTag> allEvaluateTagList = new ArrayList<EvaluateTag>();
	/**
	 * Becomes true once onCreate has bound the views; until then setAllEvaluateTagList only fills
	 * the adapters and leaves visibility to init.
	 */
	private boolean isInit;
	
	private SPFile spFile; // 配置文件
	private String userId; // 用户编号
	
	private LoadingDialog loadingDialog;
	
	/**
	 * Only passes the theme to Dialog; the public constructor stores context and pileId
	 * afterwards.
	 */
	private AddEvaluateTagsPopNew(Activity context, int theme, String pileId) {
		super(context, theme);
	}
	
	public AddEvaluateTagsPopNew(Activity context, String pileId) {
		this(context, R.style.dialog_no_frame, pileId);
		this.context = context;
		this.pileId = pileId;
		initData();
	}

	private void initData() {
		// The adapters are built here, before onCreate, so setAllEvaluateTagList can fill them
		// before the dialog is shown.
		addTagsAdapter = new AddEvaluateTagAdapter(context, new ArrayList<EvaluateTag>(), true);
		remainingTagsAdapter = new AddEvaluateTagAdapter(context, new ArrayList<EvaluateTag>(), false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_evaluate_tags, null);
		Display display = context.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The content view is sized to the full display width and height.
		this.setContentView(view, new ViewGroup.LayoutParams(width, height));
		UIUtil.hideSoftInput(context, view);
		init();
	}
	
	private void init() {
		et_tag = (EditText) findViewById(R.id.et_tag);
		dialog_btn_save = (Button) findViewById(R.id.dialog_btn_save);
		dialog_btn_cancel = (Button) findViewById(R.id.dialog_btn_cancel);
		dialog_btn_confirm = (Button) findViewById(R.id.dialog_btn_confirm);
		gv_add_tags = (GridView) findViewById(R.id.gv_add_tags);
		gv_remaining_tags = (GridView) findViewById(R.id.gv_remaining_tags);
		ll_remaining = (LinearLayout) findViewById(R.id.ll_remaining);
		tv_most_tags = (TextView) findViewById(R.id.tv_most_tags);
		dialog_btn_save.setOnClickListener(AddEvaluateTagsPopNew.this);
		dialog_btn_cancel.setOnClickListener(AddEvaluateTagsPopNew.this);
		dialog_btn_confirm.setOnClickListener(AddEvaluateTagsPopNew.this);
		gv_add_tags.setAdapter(addTagsAdapter);
		gv_remaining_tags.setAdapter(remainingTagsAdapter);
		spFile = new SPFile(context, "config");
		// When no user id is stored, an empty string is used and sent with each custom tag
		// request.
		userId = spFile.getString("user_id", "");
		
		// gv_add_tags条目被点击
		addTagsAdapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// The tag also leaves the master list, so Confirm no longer returns it; the
				// remaining grid is not touched.
				EvaluateTag evaluateTag = addTagsAdapter.remove(position);
				allEvaluateTagList.remove(evaluateTag);
				if (addTagsAdapter.getCount() < 1) {
					tv_most_tags.setVisibility(View.VISIBLE);
					gv_add_tags.setVisibility(View.GONE);
				}
			}
		});
		
		isInit = true;
		
		// Applies visibility from adapters that an earlier setAllEvaluateTagList call may already
		// have filled: the hint replaces the grid when nothing is added, and the remaining section
		// hides when it is empty.
		if (addTagsAdapter.getCount() > 0) {
			tv_most_tags.setVisibility(View.GONE);
			gv_add_tags.setVisibility(View.VISIBLE);
		}else {
			tv_most_tags.setVisibility(View.VISIBLE);
			gv_add_tags.setVisibility(View.GONE);
		}
		
		if (remainingTagsAdapter.getCount() > 0) {
			ll_remaining.setVisibility(View.VISIBLE);
		}else {
			ll_remaining.setVisibility(View.GONE);
		}
	}

	/**
	 * Each tag is copied into a new EvaluateTag, so edits made in the dialog do not change the
	 * caller's objects.
	 */
	public void setAllEvaluateTagList(List<EvaluateTag> evaluateTags) {
		allEvaluateTagList.clear();

		for (EvaluateTag evaluateTag : evaluateTags) {
			EvaluateTag evaluateTag2 = new EvaluateTag();
			evaluateTag2.setAddTag(evaluateTag.isAddTag());
			evaluateTag2.setSelected(evaluateTag.isSelected());
			evaluateTag2.setId(evaluateTag.getId());
			evaluateTag2.setText(evaluateTag.getText());
			
			allEvaluateTagList.add(evaluateTag2);
		}
		
		addTagsAdapter.clear();
		remainingTagsAdapter.clear();
		
		for (int i = 0; i < allEvaluateTagList.size(); i++) {
			EvaluateTag evaluateTag = allEvaluateTagList.get(i);
			// 可评论标签
			if (evaluateTag.isAddTag()) {
				addTagsAdapter.add(evaluateTag, false);
			} else { // 可添加标签
				// Non-added tags in the first five list positions never enter the remaining grid,
				// and at most six later ones do. For example, twelve non-added tags at indices 0
				// to 11 put indices 5 to 10 in the grid and skip index 11.
				if (i < 5) {
					continue;
				}
				
				if (remainingTagsAdapter.getCount() >= 6) {
					continue;
				}
				
				remainingTagsAdapter.add(evaluateTag, false);
			}
		}

		// Views exist only after init, so the refresh and visibility updates run only once isInit
		// is set.
		if (isInit) {
			addTagsAdapter.notifyDataSetChanged();
			remainingTagsAdapter.notifyDataSetChanged();
			
			if (addTagsAdapter.getCount() > 0) {
				tv_most_tags.setVisibility(View.GONE);
				gv_add_tags.setVisibility(View.VISIBLE);
			}else {
				tv_most_tags.setVisibility(View.VISIBLE);
				gv_add_tags.setVisibility(View.GONE);
			}
			
			if (remainingTagsAdapter.getCount() > 0) {
				ll_remaining.setVisibility(View.VISIBLE);
			}else {
				ll_remaining.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 检查是否重复
	 */
	private boolean isExist(String text) {
		
		// With more than five tags, the check covers the first five list entries plus whatever
		// both adapters hold; otherwise it scans the whole master list. Matching is exact
		// String.equals.
		if (allEvaluateTagList.size() > 5) {
			List<EvaluateTag> outsizeTagList = allEvaluateTagList.subList(0, 5);
			for (EvaluateTag evaluateTag : outsizeTagList) {
				if (evaluateTag.getText().equals(text)) {
					return true;
				}
			}
			
			List<EvaluateTag> includeTagList = addTagsAdapter.getItems();
			for (EvaluateTag evaluateTag : includeTagList) {
				if (evaluateTag.getText().equals(text)) {
					return true;
				}
			}
			
			List<EvaluateTag> remainingTagList = remainingTagsAdapter.getItems();
			for (EvaluateTag evaluateTag : remainingTagList) {
				if (evaluateTag.getText().equals(text)) {
					return true;
				}
			}
			
			return false;
		}else {
			for (EvaluateTag evaluateTag : allEvaluateTagList) {
				if (evaluateTag.getText().equals(text)) {
					return true;
				}
			}
			
			return false;
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public void setOnconfirmListener(onConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}
	
	/**
	 * Callback for the two closing buttons; both methods run after the dialog is dismissed.
	 */
	public interface onConfirmListener {
		void onConfirm(List<EvaluateTag> resultList);
		void onCancel();
	}

	/**
	 * 是否已经登录
	 */
	private boolean isLogin() {
		return spFile.getBoolean(KEY.CONFIG.IS_LOGIN, false);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_btn_save: // 保存
			String tag = et_tag.getText().toString();
			if (EmptyUtil.isEmpty(tag)) {
				ToastUtil.show(context, R.string.custom_tag_can_not_null);
				return;
			}
			
			// Three or more added tags block saving, so this button can raise the count to three
			// at most: with two tags it proceeds, with three it shows the limit prompt.
			if (addTagsAdapter.getCount() > 2) {
				ToastUtil.show(context, R.string.custom_tag_most_prompt);
				return;
			}
			
			if (isExist(tag)) {
				ToastUtil.show(context, R.string.custom_tag_exist);
			} else {
				addEvaluateTag(tag);
			}
			
			break;
		case R.id.dialog_btn_cancel: // 取消
			dismiss();
			
			if (null != onConfirmListener) {
				onConfirmListener.onCancel();
			}
			
			break;
		case R.id.dialog_btn_confirm: // 确认
			dismiss();
			
			if (null != onConfirmListener) {
				// Passes the dialog's own master list, not a copy, including tags added or removed
				// in this session.
				onConfirmListener.onConfirm(allEvaluateTagList);
			}

			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 添加评论标签
	 */
	private void addEvaluateTag(String tagName) {
		WebAPIManager.getInstance().addEvaluateTag(userId, tagName, pileId, new WebResponseHandler<EvaluateTag>() {

			@Override
			public void onStart() {
				super.onStart();
				
				// Closes any loading dialog left from an earlier request before showing a new one.
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				
				loadingDialog = new LoadingDialog(context, R.string.waiting);
				loadingDialog.showDialog();
			}

			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				TipsUtil.showTips(context, throwable);
			}

			@Override
			public void onFailure(WebResponse<EvaluateTag> response) {
				super.onFailure(response);
				TipsUtil.showTips(context, response, true);
			}

			@Override
			public void onSuccess(WebResponse<EvaluateTag> response) {
				super.onSuccess(response);

				EvaluateTag evaluateTag = response.getResultObj();
				// A null result changes nothing. Otherwise the tag is marked selected and added,
				// shown in the upper grid and appended to the master list, and the input is
				// cleared.
				if (null != evaluateTag) {
					tv_most_tags.setVisibility(View.GONE);
					gv_add_tags.setVisibility(View.VISIBLE);
					evaluateTag.setSelected(true);
					evaluateTag.setAddTag(true);
					addTagsAdapter.add(evaluateTag, true);
					allEvaluateTagList.add(evaluateTag);
					et_tag.setText("");
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the loading dialog opened in onStart.
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}
}
