/*
 * Shows a camera preview that scans a code and hands the code's text back to the caller as the
 * activity result. loadClicksInfo runs from both onCreate and onResume. If a preview surface
 * already exists it opens the camera at once; otherwise it registers this activity as the surface
 * callback so that surfaceCreated opens the camera later, and hasSurface is the flag both paths
 * share. openCamera opens the CameraManager driver and creates a CaptureActivityHandler, and
 * handleDecode takes a decoded Result, beeps or vibrates, and finishes. onPause stops the handler
 * and closes the driver, so the next resume opens both again.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.belvitia.camera.CameraManager;
import com.belvitia.decoding.CaptureActivityHandler;
import com.belvitia.decoding.InactivityTimer;
import com.belvitia.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class ScanCodeLoginActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Null until openCamera succeeds and reset to null in onPause, so each resume builds a fresh
	 * one.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True from surfaceCreated until surfaceDestroyed; decides whether loadClicksInfo can open the
	 * camera at once.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_code_login);
		loadClicksInfo();
		// Must run before any CameraManager.get() call in openCamera or onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		Button button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(new ScanCodeCloseClickListener(this));
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	protected void onResume() {
		super.onResume();
		loadClicksInfo();
	}

	public void loadClicksInfo() {
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			openCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Older Android versions need push buffers for a camera preview surface.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// Both are reset on each load and passed unchanged to the next CaptureActivityHandler
		// created.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate modes turn the beep off; vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
			playBeep = false;
		// Builds the player only when the beep is on and none exists yet, so later resumes reuse
		// the same player.
		initBeepSound();
		vibrate = true;
	}

	protected void onPause() {
		super.onPause();
		// The handler is stopped before the driver closes; clearing it lets openCamera create a
		// new one on resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = rawResult.getText();
		// isEmpty treats both null and an empty string as a failed scan.
		if (TextUtils.isEmpty(resultString)) {
			Toast.makeText(this, "扫描失败!", Toast.LENGTH_SHORT).show();

		} else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			resultIntent.putExtras(bundle);
			// An empty scan sets no result, only shows a short toast, and still finishes.
			setResult(RESULT_OK, resultIntent);
		}
		finish();
	}

	private void openCamera(SurfaceHolder surfaceHolder) {
		try {
			// If openDriver throws, no handler is created and both kinds of exception are caught
			// here.
			CameraManager.get().openDriver(surfaceHolder);
			if (handler == null)
				handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		} catch (IOException ioe) {
		} catch (RuntimeException e) {
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next loadClicksInfo waits for surfaceCreated instead of opening the
		// camera on a surface that is gone.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void initBeepSound() {
		if (playBeep && beepPlayer == null) {
			// The beep and the volume keys both use media volume.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepListener);
			// The raw resource is read through a descriptor plus a start offset and length, so the
			// player reads only that slice of the file.
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				beepPlayer.prepare();
			} catch (IOException e) {
				// With no player, playBeepAndVibrate skips the beep, and the next initBeepSound
				// call tries again.
				beepPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null)
			beepPlayer.start();
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Field initializers run at construction, before onCreate, so the listener exists by the time
	 * initBeepSound attaches it.
	 */
	private final android.media.MediaPlayer.OnCompletionListener beepListener = new ScanCodeLoopPlaybackListener(this);

}
