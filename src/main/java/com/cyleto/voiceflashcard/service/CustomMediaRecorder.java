/*
 * Records microphone audio into one file as AMR-NB in a 3GPP container. It tracks recording state
 * with the isStart and isPause flags and flips a view between a pause image and a record image as
 * that state changes. On API levels above M it uses the platform pause and resume; below that,
 * pause falls back to stop and resume to start. Every control method swallows exceptions, so
 * callers get no error signal, and the flags keep whatever values were set before a failing call.
 */
package com.cyleto.voiceflashcard.service;

import android.media.MediaRecorder;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class CustomMediaRecorder extends MediaRecorder {

    private View view;
    private File file;
    private boolean isPause;
    private boolean isStart;
    private int imagePause;
    private int imageRecord;

    CustomMediaRecorder(View view, File file, int imagePause, int imageRecord) {
        this.view = view;
        this.file = file;
        this.imagePause = imagePause;
        this.imageRecord = imageRecord;
        isPause = false;
        isStart = false;
        // MediaRecorder needs this order: source, output format, encoder and output file, then
        // prepare. An IOException from prepare is ignored and leaves the recorder unprepared.
        setAudioSource(AudioSource.MIC);
        setOutputFormat(OutputFormat.THREE_GPP);
        setAudioEncoder(AudioEncoder.AMR_NB);
        setOutputFile(file.getPath());
        try {
            prepare();
        } catch (IOException ignored) {
        }
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isPause() {
        return isPause;

    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    @Override
    public void stop() {
        try {
            // Does nothing unless recording or paused. On newer API levels an active recording is
            // paused first, which also flips the view, before super.stop; after that both flags
            // are cleared.
            if (isStart || isPause) {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                    if (!isPause) {
                        StaticMethods.getInstance().flipAnimator(view, imageRecord);
                        pause();
                    }
                } else {
                    StaticMethods.getInstance().flipAnimator(view, imageRecord);
                }
                super.stop();
                isPause = false;
                isStart = false;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void pause() {
        try {
            // Only an active recording can be paused. Example: after start, isStart is true. On
            // API 24 this pauses and sets isPause true and isStart false; on API 23 it goes
            // through stop instead, which leaves both flags false.
            if (isStart) {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                    super.pause();
                    isPause = true;
                    isStart = false;
                    StaticMethods.getInstance().flipAnimator(view, imageRecord);
                } else {
                    stop();
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void start() {
        try {
            // Ignored while already recording, so a second start does not call the platform start
            // again.
            if (!isStart) {
                super.start();
                isStart = true;
                isPause = false;
                StaticMethods.getInstance().flipAnimator(view, imagePause);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void resume() {
        try {
            // On newer API levels only a paused recording resumes; on older ones this calls start,
            // which is guarded by isStart.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                if (isPause) {
                    super.resume();
                    isPause = false;
                    isStart = true;
                    StaticMethods.getInstance().flipAnimator(view, imagePause);
                }
            } else {
                start();
            }

        } catch (Exception ignored) {
        }
    }
}
