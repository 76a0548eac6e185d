/*
 * Runs the camera side of a scan. The camera opens once the screen is resumed and its preview
 * surface exists, whichever comes last. Each one-shot preview frame is decoded on a worker thread,
 * and the outcome is posted to the main thread. On a miss the main thread asks for one more frame;
 * on a hit it hands the result to the listener, which ends the loop. onCreate must run first, and
 * onPause closes the camera.
 */
package com.velrotro.hssy.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.velrotro.hssy.util.LogUtils;
import com.velrotro.hssy.zxing.camera.CameraManager;
import com.velrotro.hssy.zxing.view.ViewfinderView;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码管理: between onResume and onPause it runs the camera preview on the SurfaceView and decodes its frames
 * (QR codes and the common 1-D codes) one after another on a worker thread until one reads; the result and a
 * grey thumbnail of that frame go to the OnResultListener on the main thread, and decoding then waits for the next
 * onResume.
 */
public class ZxingManager implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public interface OnResultListener {
		void OnResult(Result result, Bitmap barcode);
	}

	private final SurfaceView surfaceView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final MultiFormatReader reader = new MultiFormatReader();
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private OnResultListener onResultListener;
	/**
	 * hasSurface and resumed are only read and written on the main thread, and the camera starts
	 * only when both are true.
	 */
	private boolean hasSurface;
	private boolean resumed;

	public ZxingManager(Activity activity, ViewfinderView viewfinderView, SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	public void onCreate() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limits decoding to QR, Code 128, Code 39 and EAN-13, and reads the bytes of text codes
		// as UTF-8.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128,
				BarcodeFormat.CODE_39, BarcodeFormat.EAN_13));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
		decodeThread = new HandlerThread("zxing-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		surfaceView.getHolder().addCallback(this);
	}

	public void onResume() {
		resumed = true;
		if (hasSurface) {
			startCamera(surfaceView.getHolder());
		}
	}

	public void onPause() {
		resumed = false;
		CameraManager.get().closeDriver();
	}

	public void onDestroy() {
		onPause();
		surfaceView.getHolder().removeCallback(this);
		if (decodeThread != null) {
			decodeThread.quit();
			decodeThread = null;
		}
	}

	/**
	 * A failure is only logged; then no frame arrives and nothing is decoded.
	 */
	private void startCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
			CameraManager.get().startPreview();
			CameraManager.get().requestPreviewFrame(this);
		} catch (Exception e) {
			LogUtils.e("ZxingManager", "camera: " + e.getMessage());
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// The size is read here so the worker gets plain ints and never touches the Camera;
		// decodeHandler is null only before onCreate.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		if (data == null || size == null || decodeHandler == null) {
			return;
		}
		final int width = size.width;
		final int height = size.height;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				decode(data, width, height);
			}
		});
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		PlanarYUVLuminanceSource source = null;
		try {
			// NV21 starts with the full-size luminance plane, so a 640x480 frame gives its first
			// 307200 bytes as the grey image; the crop is the whole frame, unmirrored.
			source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException | IllegalArgumentException e) {
			// nothing readable in this frame
		} finally {
			// Runs whether the frame read or threw, so no state from this frame carries into the
			// next.
			reader.reset();
		}
		final Result found = result;
		final PlanarYUVLuminanceSource frame = source;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A frame decoded after onPause is dropped, so nothing is requested from a closed
				// camera.
				if (!resumed) {
					return;
				}
				// frame is non-null whenever found is; a hit asks for no more frames, so scanning
				// waits for onResume to reopen the camera.
				if (found == null) {
					CameraManager.get().requestPreviewFrame(ZxingManager.this);
				} else if (onResultListener != null) {
					onResultListener.OnResult(found, Bitmap.createBitmap(frame.renderThumbnail(),
							frame.getThumbnailWidth(), frame.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
				}
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (resumed) {
			startCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera itself is closed by onPause, not here.
		hasSurface = false;
	}
}
