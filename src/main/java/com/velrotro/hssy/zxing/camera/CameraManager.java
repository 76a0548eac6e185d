package com.velrotro.hssy.zxing.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 摄像头管理: opens the back camera once onto a preview surface, runs its preview and switches the flash light.
 */
public final class CameraManager {

	private static CameraManager cameraManager;
	private Camera camera;
	private boolean previewing;

	public static synchronized CameraManager get() {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
		return cameraManager;
	}

	private CameraManager() {
	}

	/** Opens the camera onto the holder's surface, or gives back the one already open. */
	public synchronized Camera openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			try {
				camera = Camera.open();
			} catch (RuntimeException e) {
				throw new IOException("无法打开摄像头", e);
			}
			if (camera == null) {
				throw new IOException("没有摄像头");
			}
			camera.setPreviewDisplay(holder);
		}
		return camera;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** Asks for the next preview frame (NV21) once. */
	public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	/** 打开闪光灯 */
	public synchronized void turnOn(Camera.Parameters parameters) {
		setFlash(parameters, Camera.Parameters.FLASH_MODE_TORCH);
	}

	/** 关闭闪光灯 */
	public synchronized void turnOff(Camera.Parameters parameters) {
		setFlash(parameters, Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlash(Camera.Parameters parameters, String mode) {
		parameters.setFlashMode(mode);
		if (camera != null) {
			camera.setParameters(parameters);
		}
	}
}
