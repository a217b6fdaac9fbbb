/*
 * Plays a list of voice files one after another for the screens' play buttons, and keeps a
 * separate player for PlayerService. buttonMediaPlayerClicked starts or toggles a list. play
 * builds a player for files[fileIndex] with a listener that marks completion and flips the button
 * icon, and playNext advances the index. The list, index, view, icons and completed flag are
 * shared between these calls, so a click for other files goes through resetMediaPlayer before they
 * are replaced.
 */
package com.cyleto.voiceflashcard.service;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.util.List;

/**
 * Singleton holding two players: mediaPlayer for the play buttons of the screens, which walks a
 * list of files, and mediaPlayerForService for PlayerService.
 */
public class StaticMediaPlayer {
    private static final StaticMediaPlayer ourInstance = new StaticMediaPlayer();

    public static StaticMediaPlayer getInstance() {
        return ourInstance;
    }

    public CustomMediaPlayer mediaPlayer;
    public CustomMediaPlayer mediaPlayerForService;

    private List<File> files;
    private int fileIndex;
    private View view;
    private int pauseImage;
    private int playImage;
    private boolean pauseService;
    private boolean completed;
    private CustomMediaPlayer.MediaPlayerListener listener;

    private StaticMediaPlayer() {
    }

    /**
     * A tap on a play button. The same files again toggle between pause and play, and start again
     * from the first once a file has played to its end; other files stop the current ones and play
     * from the first. The view shows pauseImage while playing and playImage otherwise. With
     * pauseService true the service player is paused while this plays.
     */
    public void buttonMediaPlayerClicked(List<File> files, boolean pauseService, View view, int pauseImage,
                                         int playImage, CustomMediaPlayer.MediaPlayerListener listener) {
        // List equals compares the files element by element, so a newly built list of the same
        // files counts as the same. Once the list has run out, mediaPlayer is null, and the files
        // start again from the first.
        if (mediaPlayer != null && files.equals(this.files)) {
            this.view = view;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                StaticMethods.getInstance().flipAnimator(view, playImage);
            } else if (completed) {
                mediaPlayer.release();
                fileIndex = 0;
                play();
            } else {
                start();
            }
            return;
        }
        // The previous button's view is flipped back to its own play image before that view is
        // forgotten.
        if (mediaPlayer != null && this.view != null && this.view != view) {
            StaticMethods.getInstance().flipAnimator(this.view, this.playImage);
        }
        resetMediaPlayer();
        this.files = files;
        this.pauseService = pauseService;
        this.view = view;
        this.pauseImage = pauseImage;
        this.playImage = playImage;
        this.listener = listener;
        fileIndex = 0;
        play();
    }

    /**
     * Plays the next file of the list; after the last one the player is reset.
     */
    public void playNext(View view) {
        this.view = view;
        // With three files, moving past index 2 reaches 3, so the player is reset instead of
        // playing.
        fileIndex++;
        if (files == null || fileIndex >= files.size()) {
            resetMediaPlayer();
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        play();
    }

    public void resetMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Replaces mediaPlayerForService with a player for file, started at once when play is true.
     */
    public void createMediaPlayerForService(Context context, File file, boolean play,
                                            CustomMediaPlayer.MediaPlayerListener listener) {
        // The old service player is released first, so only one exists at a time.
        if (mediaPlayerForService != null) {
            mediaPlayerForService.release();
        }
        mediaPlayerForService = new CustomMediaPlayer(context, file, listener);
        if (play) {
            mediaPlayerForService.start();
        }
    }

    /**
     * Needs a non-null view for its context, and a fileIndex within files.
     */
    private void play() {
        mediaPlayer = new CustomMediaPlayer(view.getContext(), files.get(fileIndex),
                new CustomMediaPlayer.MediaPlayerListener() {
                    @Override
                    public void mediaStart() {
                        if (listener != null) listener.mediaStart();
                    }

                    @Override
                    public void mediaPause() {
                        if (listener != null) listener.mediaPause();
                    }

                    @Override
                    public void mediaStop() {
                        if (listener != null) listener.mediaStop();
                    }

                    @Override
                    public void mediaCompleted() {
                        // completed stays true until start clears it, which is what lets a click
                        // on the same files replay them from the first.
                        completed = true;
                        StaticMethods.getInstance().flipAnimator(view, playImage);
                        if (listener != null) listener.mediaCompleted();
                    }
                });
        start();
    }

    private void start() {
        // The service player is only paused here; nothing in this class resumes it.
        if (pauseService && mediaPlayerForService != null && mediaPlayerForService.isPlaying()) {
            mediaPlayerForService.pause();
        }
        completed = false;
        mediaPlayer.start();
        StaticMethods.getInstance().flipAnimator(view, pauseImage);
    }
}
