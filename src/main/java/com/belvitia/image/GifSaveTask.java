/*
 * Runs the export as an AsyncTask. onPreExecute shows the progress dialog, and doInBackground
 * calls writeGif, whose publishProgress calls reach onProgressUpdate on the UI thread to move the
 * dialog. onPostExecute then dismisses the dialog and hands the result code to the activity. Every
 * overlay view advances by one frame per output frame, so all views stay in step.
 */
package com.belvitia.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;

import com.belvitia.dialog.ExportProgressDialog;
import com.belvitia.utils.GifEncoder;
import com.belvitia.watermark.SingleTouchView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Draws the animated overlay views on top of sourceBitmap one frame at a time and writes the
 * result as a GIF to outputPath. When done, it returns resultIntent with RESULT_OK, or with
 * RESULT_CANCELED when the file could not be opened, and finishes the activity.
 */
public class GifSaveTask extends AsyncTask<Integer, Integer, Integer>{
    private ExportProgressDialog progressDialog;
    private String outputPath;
    private Bitmap sourceBitmap;
    private List<SingleTouchView> views;
    private Intent resultIntent;
    private int requestCode;
    private Activity activity;

    /**
     * Progress checkpoints in percent: 0 at start, 5 once the frame count and delay are fixed, 90
     * after the last frame, and 100 once the stream is closed.
     */
    private static int startProgress = 0;
    private static int encodeStartProgress = 5;
    private static int encodeEndProgress = 90;
    private static int doneProgress = 100;

    public GifSaveTask(ExportProgressDialog progressDialog,Bitmap sourceBitmap,List<SingleTouchView> views
    ,String outputPath,Activity activity,Intent resultIntent,int requestCode){
        this.sourceBitmap=sourceBitmap;
        this.views=views;
        this.outputPath=outputPath;
        this.activity=activity;
        this.resultIntent=resultIntent;
        this.requestCode=requestCode;
        this.progressDialog=progressDialog;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    /**
     * The params are ignored; the result is the result code that onPostExecute returns.
     */
    protected Integer doInBackground(Integer... params) {
        return writeGif() ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate();
        int percentDone = progress[0];
        progressDialog.setProgress(percentDone);
    }

    protected void onPostExecute(Integer resultCode) {
        progressDialog.dismiss();
        progressDialog = null;
        // setResult runs before finish so the result is delivered when the activity closes.
        activity.setResult(resultCode, resultIntent);
        activity.finish();
    }

    private boolean writeGif(){
        File gifFile = new File(outputPath);
        // Any old file at outputPath is deleted first, so the GIF always goes into a fresh, empty
        // file.
        if (gifFile.exists()) {
            gifFile.delete();
        }
        FileOutputStream gifStream;
        try {
            gifFile.createNewFile();
            gifStream = new FileOutputStream(gifFile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        GifEncoder encoder=new GifEncoder();
        encoder.start(gifStream);

        publishProgress(startProgress);
        // Both values start at 65535 as an upper bound, and the loop keeps the smallest frame
        // count and the smallest delay over all views, so the GIF ends with the shortest
        // animation. For example, one view with 10 frames at delay 100 and one with 24 frames at
        // delay 80 give 10 frames at delay 80.
        int maxFrameCount=65535;
        int maxDuration=65535;
        int viewCount=views.size();
        for(int i=0;i<viewCount;i++){
            SingleTouchView view=views.get(i);
            view.initDecode();
            int frameCount=view.getFrameCount();
            maxFrameCount=maxFrameCount>frameCount?frameCount:maxFrameCount;
            int delay=view.getDelay();
            maxDuration=maxDuration>delay?delay:maxDuration;
        }
        encoder.setDelay(maxDuration);
        encoder.setRepeat(0);
        publishProgress(encodeStartProgress);
        // Integer division spreads the 90-point range over one step per view per frame: 10 frames
        // and 2 views give 90 / 20 = 4, so 20 steps lift progress from 5 to 85 before 90 is
        // published. With more than 90 steps the step is 0, and the dialog stays at 5 until the
        // end.
        int progressBy=(encodeEndProgress-startProgress)/(maxFrameCount*viewCount);

        int currentDone=encodeStartProgress;
        for(int frameIndex=0;frameIndex<maxFrameCount;frameIndex++){
            // Each frame starts from a fresh mutable copy of sourceBitmap, so overlays drawn for
            // earlier frames do not carry into later ones; views are drawn in list order, so later
            // views end up on top.
            Bitmap baseBitmap=sourceBitmap.copy(sourceBitmap.getConfig(),true);
            Canvas canvas = new Canvas(baseBitmap);
            for(int viewIndex=0;viewIndex<viewCount;viewIndex++){
                SingleTouchView view=views.get(viewIndex);
                view.drawNextFrameToCanvas(canvas);
                currentDone+=progressBy;
                publishProgress(currentDone);
            }
            // Each frame is scaled to two thirds in both directions, for example 900x600 to
            // 600x400, and the scaled copy is recycled once the encoder has taken it.
            Bitmap cBmp=Bitmap.createScaledBitmap(baseBitmap,baseBitmap.getWidth()*2/3,baseBitmap.getHeight()*2/3,true);
            encoder.addFrame(cBmp);
            cBmp.recycle();
        }
        publishProgress(encodeEndProgress);
        // finish runs before the stream is closed, since the encoder writes into that stream.
        encoder.finish();
        try {
            gifStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        publishProgress(doneProgress);
        return true;
    }
}
