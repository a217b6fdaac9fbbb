/*
 * Wraps MediaPlayer so that playback of one local file reports its start, pause, stop and
 * completion to a MediaPlayerListener. The constructor sets the file as the data source and
 * prepares it synchronously, so the player can be started right after construction. An IOException
 * there is only printed, and the player stays unprepared. Each overridden control calls the
 * platform method first and notifies the listener only if that call did not throw.
 */
package com.cyleto.voiceflashcard.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class CustomMediaPlayer extends MediaPlayer {
    private File file;
    private MediaPlayerListener mediaPlayerListener;

    public CustomMediaPlayer(Context context, File file, MediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
        this.file = file;
        try {
            setDataSource(context, Uri.fromFile(file));
            prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The callback captures the listener passed to the constructor, not the field, so a
        // listener set later through setMediaPlayerListener does not receive completion.
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayerListener.mediaCompleted();
            }
        });
    }

    public File getFile() {
        return file;
    }

    /**
     * Only replaces the stored reference; the data source prepared in the constructor stays the
     * same.
     */
    public void setFile(File file) {
        this.file = file;
    }

    public MediaPlayerListener getMediaPlayerListener() {
        return mediaPlayerListener;
    }

    public void setMediaPlayerListener(MediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        mediaPlayerListener.mediaStop();
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        mediaPlayerListener.mediaPause();
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        mediaPlayerListener.mediaStart();
    }

    public interface MediaPlayerListener {
        void mediaStart();

        void mediaPause();

        void mediaStop();

        void mediaCompleted();
    }

    /**
     * No-op implementations, so callers can override only the events they need.
     */
    public static abstract class MediaPlayerListenerAdapter implements MediaPlayerListener {

        public MediaPlayerListenerAdapter() {
        }

        @Override
        public void mediaStart() {
        }

        @Override
        public void mediaPause() {
        }

        @Override
        public void mediaStop() {
        }

        @Override
        public void mediaCompleted() {
        }
    }
}
