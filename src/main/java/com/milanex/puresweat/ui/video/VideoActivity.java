package com.milanex.puresweat.ui.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.milanex.puresweat.R;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.shared.WorkoutMediaPlayer;

import timber.log.Timber;

/**
 * Plays a drill's full video, the "video_url" extra, and closes when it ends or is left. A drill
 * in progress that started it for a result comes back paused.
 */
public class VideoActivity extends AbstractActivityView {

    private final WorkoutMediaPlayer mediaPlayer = new WorkoutMediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        setResult(RESULT_OK, new Intent().putExtra("start_paused", true));

        SurfaceView surfaceView = findViewById(R.id.videoSurface);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mediaPlayer.setDisplay(null);
            }
        });

        try {
            mediaPlayer.setDataSource(getIntent().getStringExtra("video_url"));
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(player -> finish());
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            // The screen stays open without a picture; Back closes it.
            Timber.wtf(ex);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
