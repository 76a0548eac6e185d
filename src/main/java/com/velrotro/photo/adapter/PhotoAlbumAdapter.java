/*
 * Fills a ListView with one row per album, showing a square thumbnail of the album's top image,
 * its folder name and its image count. Each row's ImageView is tagged with the image path before
 * the load starts, so the loader's callback can look the view up in the list by that tag. If the
 * loader hands back a bitmap at once, it is shown. Otherwise a placeholder icon stays until the
 * callback sets the real image.
 */
package com.velrotro.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssychargingpole.R;
import com.velrotro.photo.bean.ImageBean;
import com.velrotro.photo.util.NativeImageLoader;

import java.util.List;

public class PhotoAlbumAdapter extends EasyAdapter<ImageBean> {

	
	/**
	 * List searched by tag when a thumbnail arrives; only the three-argument constructor sets it.
	 */
	private ListView listView;
	
	public PhotoAlbumAdapter(Context context, List<ImageBean> items,ListView listView) {
		super(context, items);
		this.listView = listView;
	}
	
	public PhotoAlbumAdapter(Context context){
		super(context);
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {
			
			private ImageView iv_photo;
			
			private TextView tv_name;
			
			@Override
			protected View init(LayoutInflater inflater) {
				View root = inflater.inflate(R.layout.adapter_photo_album, null);
				iv_photo =  (ImageView) root.findViewById(R.id.iv_photo);
				tv_name = (TextView) root.findViewById(R.id.tv_name);
				return root;
			}
			
			@Override
			protected void update() {
				ImageBean bean = items.get(position);
				if(bean != null){
					// The tag must be set before loading so the callback's findViewWithTag finds
					// only a view still showing this path. A recycled row carries a newer tag, so
					// a late result for an old path is not applied to it.
					iv_photo.setTag(bean.getTopImagePath());
					Point p = new Point();
					// Requested decode size is a square whose side is the w75 dimension converted
					// to pixels.
					int side = context.getResources().getDimensionPixelSize(R.dimen.w75);
					p.set(side,side);
					Bitmap bm = NativeImageLoader.getInstance().loadNativeImage(bean.getTopImagePath(), p, new NativeImageLoader.NativeImageCallBack() {
						
						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							ImageView iv = (ImageView) listView.findViewWithTag(path);
							if(null != bitmap && null != iv){
								iv.setImageBitmap(bitmap);
							}
						}
					});
					
					// Label reads like "Camera(12 )", with the count taken from the bean.
					tv_name.setText(bean.getFolderName() + "("+bean.getImageCounts()+" )");
					
					// A null result means the image is not ready yet, so the placeholder fills the
					// slot until onImageLoader runs.
					if(null != bm){
						iv_photo.setImageBitmap(bm);
					}else{
						iv_photo.setImageResource(R.drawable.icon1);
					}
				}
			}
		};
	}

	
}
