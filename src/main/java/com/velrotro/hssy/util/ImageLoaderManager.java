package com.velrotro.hssy.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's one entry to universal-image-loader: default options and display calls.
 */
public class ImageLoaderManager {
	private static ImageLoaderManager instance;

	private final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public static synchronized ImageLoaderManager getInstance() {
		if (instance == null) {
			instance = new ImageLoaderManager();
		}
		return instance;
	}

	/** Memory-cached options; callers clone them to add placeholders and displayers. */
	public DisplayImageOptions getDefaultDisplayOptions() {
		return defaultOptions;
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		displayImage(uri, imageView, options, false);
	}

	/** cacheOnDisk also keeps the downloaded file, for images shown again and again (avatars, covers). */
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, boolean cacheOnDisk) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		if (options == null) {
			options = defaultOptions;
		}
		if (cacheOnDisk) {
			options = new DisplayImageOptions.Builder().cloneFrom(options).cacheOnDisk(true).build();
		}
		loader.displayImage(uri, imageView, options);
	}

	/** The default options with placeholder images for an empty uri, a failed load and the loading state. */
	public static DisplayImageOptions createDisplayOptionsWtichImageResurces(int emptyUriRes, int failRes, int loadingRes) {
		return new DisplayImageOptions.Builder().cloneFrom(getInstance().getDefaultDisplayOptions())
				.showImageForEmptyUri(emptyUriRes).showImageOnFail(failRes).showImageOnLoading(loadingRes).build();
	}
}
