/*
 * When playback completes, rewinds the player to position 0. It does not call start, so playback
 * does not resume here.
 */
package com.belvitia.activity;

import android.media.MediaPlayer;

class ScanCodeLoopPlaybackListener implements MediaPlayer.OnCompletionListener {
    final ScanCodeLoginActivity activity;

    ScanCodeLoopPlaybackListener(ScanCodeLoginActivity scanCodeLoginActivity) {
        activity = scanCodeLoginActivity;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
