/*
 * Extends MediaPlayer to remember the last data source, skip redundant resets, and send network
 * failures to an offline listener. Setting a source resets first, then records the path or
 * descriptor text that isPrepared compares against; onError resets the underlying player, and stop
 * swallows IllegalStateException.
 */
package com.milanex.puresweat.shared;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

import timber.log.Timber;

public final class WorkoutMediaPlayer extends MediaPlayer implements MediaPlayer.OnErrorListener {

    private OnOfflineListener offlineListener;
    private String dataSource;
    /**
     * Set just before reset in setDataSource so the overridden reset actually runs; cleared once
     * it does, so further outside reset calls do nothing until the next source is set.
     */
    private boolean needsReset = false;

    public static interface OnOfflineListener {
        public void onOffline(MediaPlayer mediaPlayer);
    }

    public WorkoutMediaPlayer() {
        super();
    }

    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {

        needsReset = true;
        reset();

        setOnErrorListener(this);
        super.setDataSource(path);
        dataSource = path;
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException,
            IllegalArgumentException, IllegalStateException {
        needsReset = true;
        reset();
        super.setDataSource(fd, offset, length);
        setOnErrorListener(this);
        // Records the descriptor's toString rather than a path, so isPrepared can only match
        // against that text.
        dataSource = fd.toString();
    }

    /**
     * Return true if the same dataSource has already been prepared.
     * @param dataSource String to compare to this data source
     * @return if the data source has been prepared already
     */
    public final boolean isPrepared(String dataSource) {
        return this.dataSource != null && this.dataSource.equalsIgnoreCase(dataSource);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int error, int extra) {
        if ((error == MEDIA_ERROR_IO || error == MEDIA_ERROR_TIMED_OUT) && offlineListener != null) {
            offlineListener.onOffline(this);
        } else {
            Timber.wtf("MediaPlayer error %d - extra %d", error, extra);
        }
        // Calls the superclass reset directly, bypassing the needsReset guard, and returns true so
        // MediaPlayer treats the error as handled and does not invoke its completion listener.
        super.reset();
        return true;
    }

    @Override
    public void reset() {
        if (needsReset) {
            super.reset();
            needsReset = false;
        }
    }

    public void setOfflineListener(OnOfflineListener offlineListener) {
        this.offlineListener = offlineListener;
    }

    @Override
    public void stop() throws IllegalStateException {
        try {
            super.stop();
        } catch (IllegalStateException e) {
            Timber.e(e, "Stopped failed on MediaPlayer");
        }
    }

}
