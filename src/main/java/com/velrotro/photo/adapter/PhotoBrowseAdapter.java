/*
 * Backs a photo grid in which the user taps thumbnails to select or deselect them, up to
 * maxSelectedCount. The selected flag lives on each PhotoBean, so a recycled cell redraws its
 * state from the bean. On every tap the selected total is recounted by scanning all items and
 * passed to the optional listener. Thumbnails load the same way as in the album list: each view is
 * tagged with its path, and the callback finds the view in the grid by that tag.
 */
package com.velrotro.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easy.adapter.EasyAdapter;
import com.easy.util.ToastUtil;
import com.velrotro.hssychargingpole.R;
import com.velrotro.photo.bean.PhotoBean;
import com.velrotro.photo.util.NativeImageLoader;

import java.util.List;

/**
 *  photo browse adapter
 * */
public class PhotoBrowseAdapter extends EasyAdapter<PhotoBean> {

	private GridView gridView;

	private PhotoSelectChangeListener photoSelectChangeListener;
	
	/**
	 * Cap checked with >=. Left at its default 0 without calling the setter, it makes every
	 * attempt to select refused (0 >= 0).
	 */
	private int maxSelectedCount;
	
	public PhotoBrowseAdapter(Context context, List<PhotoBean> items,GridView gridView) {
		super(context, items);
		this.gridView = gridView;
	}
	
	public PhotoBrowseAdapter(Context context) {
		super(context);
	}
	
	public void setPhotoSelectChangeListener(PhotoSelectChangeListener photoSelectChangeListener) {
		this.photoSelectChangeListener = photoSelectChangeListener;
	}
	
	public void setMaxSelectedCount(int maxSelectedCount) {
		this.maxSelectedCount = maxSelectedCount;
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {
			
			private ImageView iv_photo_browse;
			private Button cb_photo_browse;
			private RelativeLayout rl_img;
			
			@Override
			protected View init(LayoutInflater inflater) {
				View convertView = inflater.inflate(R.layout.adapter_photo_browse, null);
				iv_photo_browse = (ImageView) convertView.findViewById(R.id.iv_photo_browse);
				cb_photo_browse = (Button) convertView.findViewById(R.id.cb_photo_browse);
				rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img);
				return convertView;
			}
			
			@Override
			protected void update() {
				final PhotoBean photoBean = items.get(position);
				// Cells are reused, so both the background and the marker are reset from the bean
				// on every bind, not only when selected.
				if(photoBean.isSelected()){
					rl_img.setBackgroundResource(R.drawable.plugin_camera_choose_back);
					cb_photo_browse.setVisibility(View.VISIBLE);
				}else{
					rl_img.setBackgroundResource(R.color.none_color);
					cb_photo_browse.setVisibility(View.GONE);
				}
				
				// A fresh listener is bound on each update so it captures this position's bean and
				// views, not those of the item the cell showed before.
				iv_photo_browse.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(photoBean.isSelected()){
							photoBean.setIsSelected(false);
							rl_img.setBackgroundResource(R.color.none_color);
							cb_photo_browse.setVisibility(View.GONE);
						}else{
							// Checked only when adding a selection. For example, with a cap of 9
							// and 9 beans selected, 9 >= 9 shows the toast and the bean stays
							// unselected. Deselecting is never limited.
							if(isOverSlectedCount()){
								ToastUtil.show(context,String.format(context.getString(R.string.only_can_choice),maxSelectedCount));
							}else{
								rl_img.setBackgroundResource(R.drawable.plugin_camera_choose_back);
								photoBean.setIsSelected(true);
								cb_photo_browse.setVisibility(View.VISIBLE);
							}
						}
						// Fires after every tap, including a refused selection, in which case it
						// reports the unchanged count.
						if (null != photoSelectChangeListener) {
							photoSelectChangeListener.onSelectChange(selectedCount());
						}
					}
				});

				iv_photo_browse.setTag(photoBean.getPath());
				Point p = new Point();
				// Decode size is a square from the w89 dimension, in pixels.
				int side = context.getResources().getDimensionPixelSize(R.dimen.w89);
				p.set(side,side);
				Bitmap bm = NativeImageLoader.getInstance().loadNativeImage(photoBean.getPath(), p, new NativeImageLoader.NativeImageCallBack() {
					
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						// Lookup by tag skips the update when no visible cell still shows this
						// path.
						ImageView iv = (ImageView) gridView.findViewWithTag(path);
						if(null != bitmap && null != iv){
							iv.setImageBitmap(bitmap);
						}
					}
				});
				if(null != bm){
					iv_photo_browse.setImageBitmap(bm);
				}
			}
		};
	}

	/**
	 * total count of selected photos
	 */
	private int selectedCount(){
		// Linear pass over all items on every call; nothing caches the count.
		int selectedCount = 0;
		for(int i =0;i<items.size();i++){
			if(items.get(i).isSelected()){
				selectedCount++;
			}
		}
		return selectedCount;
	}
	
	private boolean isOverSlectedCount(){
		int selectCount = selectedCount();
		return selectCount >= maxSelectedCount;
	}
	
	
	/**
	 * Receives the new selected total after each tap on a thumbnail.
	 */
	public interface PhotoSelectChangeListener{
		void onSelectChange(int selectedCount);
	}
}
