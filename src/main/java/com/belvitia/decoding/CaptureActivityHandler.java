/*
 * Drives a one-frame-at-a-time decode loop between the thread that builds it and a "decode"
 * worker. The constructor starts the preview and asks for a frame. CameraManager posts that frame
 * to decodeHandler, which decodes it on the worker and posts DECODE_SUCCEEDED or DECODE_FAILED
 * back to this handler. A failure asks for the next frame; a success stops the loop and passes the
 * result to the activity. Only one frame is ever in flight, so the reader is used by one thread at
 * a time. CameraManager must be initialised and opened before construction.
 */
package com.belvitia.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.belvitia.activity.ScanCodeLoginActivity;
import com.belvitia.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scanner: starts the preview, decodes preview frames on a worker thread one at a time,
 * and hands the first code found to the scan screen.
 */
public final class CaptureActivityHandler extends Handler {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;

    private final ScanCodeLoginActivity activity;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler decodeHandler;
    private boolean running = true;

    /** Formats to look for (null: QR and the usual barcodes) and the text's character set. */
    public CaptureActivityHandler(ScanCodeLoginActivity activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // A null or empty list falls back to QR, EAN-13 and Code 128.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats != null && !decodeFormats.isEmpty() ? decodeFormats
                : EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.CODE_128));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        // Bound to the worker's looper so that decoding never blocks the thread that owns this
        // handler.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        CameraManager.get().startPreview();
        requestDecode();
    }

    private void requestDecode() {
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        // The viewfinder is redrawn on every new frame request.
        activity.drawViewfinder();
    }

    /** On the worker thread. */
    private void decode(byte[] data, int width, int height) {
        try {
            // Uses the whole frame as the luminance area, not the framing rectangle, and does not
            // mirror it.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
                    false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } catch (ReaderException | IllegalArgumentException e) {
            obtainMessage(DECODE_FAILED).sendToTarget();
        } finally {
            // Reset after every attempt so that state decodeWithState keeps does not carry over to
            // the next frame.
            reader.reset();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // After a success or quitSynchronously, late results are ignored and no further frame is
        // requested.
        if (!running) {
            return;
        }
        if (msg.what == DECODE_SUCCEEDED) {
            running = false;
            activity.handleDecode((Result) msg.obj, null);
        } else if (msg.what == DECODE_FAILED) {
            requestDecode();
        }
    }

    /** Stops the preview and the worker, and drops decodes still under way. */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        // Quitting the looper drops any frame still waiting. The join waits at most 500 ms for a
        // decode already under way.
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results the worker posted before it stopped, so none reach the activity after
        // quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
