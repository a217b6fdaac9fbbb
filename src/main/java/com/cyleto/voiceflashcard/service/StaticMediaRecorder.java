/*
 * Keeps at most one CustomMediaRecorder. Each button tap either toggles the current recording or
 * replaces it with a recording for a new file.
 */
package com.cyleto.voiceflashcard.service;

import android.view.View;

import java.io.File;

/**
 * Singleton around the one recorder of the sentence screen.
 */
public class StaticMediaRecorder {
    private static final StaticMediaRecorder ourInstance = new StaticMediaRecorder();

    public static StaticMediaRecorder getInstance() {
        return ourInstance;
    }

    public CustomMediaRecorder mediaRecorder;

    private StaticMediaRecorder() {
    }

    /**
     * The first tap records into file; later taps pause and resume. A tap for another file ends
     * the current recording and starts a new one.
     */
    public void buttonMediaRecorderClicked(File file, View view, int pauseImage, int recordImage) {
        // File equals compares paths, so the same path counts as the same recording.
        if (mediaRecorder != null && mediaRecorder.getFile().equals(file)) {
            if (mediaRecorder.isStart()) {
                mediaRecorder.pause();
            } else {
                mediaRecorder.resume();
            }
            return;
        }
        // The old recording is stopped and released before a new recorder starts, so two never
        // record at once.
        resetMediaRecorder();
        mediaRecorder = new CustomMediaRecorder(view, file, pauseImage, recordImage);
        mediaRecorder.start();
    }

    public void resetMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            // Cleared so that the next tap builds a fresh recorder.
            mediaRecorder = null;
        }
    }
}
