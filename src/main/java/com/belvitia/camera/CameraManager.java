/*
 * Keeps one camera for the whole process. init must run before get returns anything, and
 * openDriver must attach the camera to a surface before the preview can start. startPreview and
 * stopPreview switch the preview on and off, and requestPreviewFrame asks for a single frame while
 * it runs. The previewing flag turns repeated start or stop calls into no-ops and blocks frame
 * requests while the preview is off. closeDriver releases the camera and clears that flag, so the
 * open, preview and close cycle can run again.
 */
package com.belvitia.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera: opens it onto the preview surface, runs the preview, hands single preview
 * frames to a handler, and gives the scan frame shown on screen.
 */
public final class CameraManager {

    /**
     * Stays null until init runs; get returns null before then.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is kept so the singleton never holds an activity.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open gives null on a device without a back-facing camera, which is turned
            // into an IOException here.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears a pending one-shot callback so that no frame is delivered after the preview
            // has stopped.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to the handler as message what, with the frame (YUV) in obj
     * and its width and height in arg1 and arg2.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    // The frame arrives on the camera's callback thread, and this message carries
                    // it to whatever thread the handler runs on.
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /** The scan frame on screen: a centred square of 5/8 of the shorter side. */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Multiplying before dividing keeps integer precision. For 1080x1920: side = 1080*5/8 =
        // 675, left = (1080-675)/2 = 202, top = (1920-675)/2 = 622.
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
        int left = (metrics.widthPixels - side) / 2;
        int top = (metrics.heightPixels - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
