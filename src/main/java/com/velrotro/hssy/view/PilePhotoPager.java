/*
 * Shows one ImageView page per URL added through loadPhoto. The adapter creates each view when the
 * pager needs it and removes it when it leaves the pager's range. Swiping stays off until
 * setCanOperate(true), because both touch hooks return false. A long press reaches the listener
 * only after setCanLongClick(true), with a listener set, and once the image has become a
 * BitmapDrawable.
 */
package com.velrotro.hssy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrotro.hssy.util.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of photos loaded from URLs. With setCanOperate(true) the user can swipe between them;
 * with setCanLongClick(true) a long press hands the shown photo's bitmap to the
 * PhotoLongClickListener (e.g. to save it).
 */
public class PilePhotoPager extends ViewPager {

	/**
	 * Receives the bitmap shown by the long-pressed page.
	 */
	public interface PhotoLongClickListener {
		void onPhotoLongClickListner(Bitmap bitmap);
	}

	/**
	 * The page sources, in order. The adapter's count follows this list, so after loadPhoto the
	 * adapter must be notified before the new page shows. The same URL added twice gives two
	 * pages.
	 */
	private final List<String> urls = new ArrayList<>();
	/**
	 * False by default, so a new pager ignores swipes.
	 */
	private boolean canOperate;
	private boolean canLongClick;
	private PhotoLongClickListener photoLongClickListener;

	public PilePhotoPager(Context context) {
		this(context, null);
	}

	public PilePhotoPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The adapter is created with the view and reads urls directly.
		setAdapter(new PhotoAdapter());
	}

	public void setCanOperate(boolean canOperate) {
		this.canOperate = canOperate;
	}

	public void setCanLongClick(boolean canLongClick) {
		this.canLongClick = canLongClick;
	}

	public void setPhotoLongClickListener(PhotoLongClickListener listener) {
		photoLongClickListener = listener;
	}

	/** Adds a page for the photo at url; the caller then notifies the adapter. */
	public void loadPhoto(String url) {
		urls.add(url);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When canOperate is off, both hooks return false. The pager then neither takes the touch
		// nor scrolls, and long presses still reach the ImageView.
		return canOperate && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canOperate && super.onTouchEvent(ev);
	}

	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each position gets a fresh ImageView; no view is recycled.
			final ImageView photo = new ImageView(container.getContext());
			photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			photo.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Drawable drawable = photo.getDrawable();
					// Returns false, leaving the long press unconsumed, when long click is off, no
					// listener is set, or the drawable is not a BitmapDrawable, for example before
					// any image has been set.
					if (!canLongClick || photoLongClickListener == null || !(drawable instanceof BitmapDrawable)) {
						return false;
					}
					photoLongClickListener.onPhotoLongClickListner(((BitmapDrawable) drawable).getBitmap());
					return true;
				}
			});
			// The view is added to the container before loading starts, so the loader targets a
			// view that is already in the pager.
			container.addView(photo, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Loads through ImageLoaderManager's default display options. Until that load sets a
			// BitmapDrawable, a long press does nothing.
			ImageLoaderManager.getInstance().displayImage(urls.get(position), photo,
					ImageLoaderManager.getInstance().getDefaultDisplayOptions());
			return photo;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// instantiateItem returns the view itself, so removing it is the only cleanup.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
