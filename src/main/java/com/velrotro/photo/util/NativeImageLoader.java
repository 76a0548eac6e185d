/*
 * Singleton that decodes local images scaled down toward a target size and keeps them in an LRU
 * memory cache keyed by path. loadNativeImage returns a cached bitmap at once. Otherwise it queues
 * a decode and returns null, then calls back on the main thread with the bitmap, or with null if
 * decoding failed. The key ignores size, so the first decoded size for a path is the one later
 * callers get.
 */
package com.velrotro.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：按目标尺寸缩小解码，缓存在内存里。
 * loadNativeImage 有缓存时直接返回位图；否则返回 null，在后台解码后回到主线程调用回调。
 */
public class NativeImageLoader {

	private static final NativeImageLoader instance = new NativeImageLoader();

	private final LruCache<String, Bitmap> memoryCache;
	/**
	 * With a single worker thread, decodes run one at a time in the order they were asked for.
	 */
	private final ExecutorService threadPool = Executors.newFixedThreadPool(1);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
		// 用八分之一的可用内存做缓存
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		// The budget is in KB, e.g. a 256 MB heap gives 32768, and sizeOf reports each bitmap in
		// KB to match.
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return instance;
	}

	/**
	 * @param path  图片路径
	 * @param point 目标宽高（缩小解码用），null 或 0 时按原图
	 * @return 缓存中的位图，没有时返回 null 并在加载完成后回调
	 */
	public Bitmap loadNativeImage(final String path, final Point point, final NativeImageCallBack callBack) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				// A null point decodes at full size.
				final Bitmap loaded = decodeThumbBitmapForFile(path, point == null ? 0 : point.x, point == null ? 0 : point.y);
				// A failed decode is not cached, so the next request for that path tries again.
				if (loaded != null) {
					memoryCache.put(path, loaded);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.onImageLoader(loaded, path);
						}
					}
				});
			}
		});
		return null;
	}

	private static Bitmap decodeThumbBitmapForFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = computeScale(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 缩小倍数：宽或高超过目标时，取较小的那个比例 */
	private static int computeScale(BitmapFactory.Options options, int width, int height) {
		int scale = 1;
		if (width <= 0 || height <= 0) {
			return scale;
		}
		if (options.outWidth > width || options.outHeight > height) {
			// For example, a 4000x3000 image with a 200x200 target gives 20 and 15; the smaller
			// ratio, 15, is taken, and BitmapFactory rounds it down to a power of two, 8.
			int widthScale = Math.round((float) options.outWidth / (float) width);
			int heightScale = Math.round((float) options.outHeight / (float) height);
			scale = Math.max(1, Math.min(widthScale, heightScale));
		}
		return scale;
	}

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
