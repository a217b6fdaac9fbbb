/*
 * Wraps one shared TextToSpeech engine to pick a voice language and write spoken text to audio
 * files. initTextToSpeech must run first, since both the language list and synthesis use the
 * engine it creates. buttonClick queues one synthesis per file and tracks the batch in count,
 * which starts at the number of files and drops by one on each finished or failed file. After each
 * drop, the caller's fileReady is posted to the main thread. The language picker reports the
 * chosen Locale through the same listener adapter.
 */
package com.cyleto.voiceflashcard.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.cyleto.voiceflashcard.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StaticTextToSpeech {

    private static final StaticTextToSpeech ourInstance = new StaticTextToSpeech();
    private TextToSpeech textToSpeech;

    public static StaticTextToSpeech getInstance() {
        return ourInstance;
    }

    /**
     * Outstanding files in the current batch, decremented from the engine's progress callbacks.
     * Since fileReady is posted to the main looper, callers can read count there and treat 0 as
     * the batch being done.
     */
    public int count = 0;

    private StaticTextToSpeech() {
    }

    /**
     * Each call replaces the engine. The init callback ignores its status.
     */
    public void initTextToSpeech(Context context) {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
            }
        });
    }

    public void setLanguageWithDialogList(Activity activity, final OnSpeechListenerAdapter onSpeechListenerAdapter) {
        // The available languages are copied into a list so the dialog's clicked index maps back
        // to the same Locale.
        final List<Locale> languages = new ArrayList<>(textToSpeech.getAvailableLanguages());
        String[] languageNames = new String[languages.size()];
        for (int i = 0; i < languages.size(); i++) {
            languageNames[i] = languages.get(i).getDisplayName();
        }
        AlertDialog dialog = dialogList(activity, languageNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onSpeechListenerAdapter.onClick(languages.get(i));
            }
        });
        dialog.show();
    }

    /**
     * texts and listFile are parallel, and texts needs at least as many entries as listFile. An
     * empty listFile sets count to 0 and produces no callbacks. Every request shares one utterance
     * id, so callbacks cannot tell files apart and only count marks progress.
     */
    public void buttonClick(final Context context, List<File> listFile, List<CharSequence> texts, Locale languageLocale, OnSpeechListenerAdapter onSpeechListenerAdapter) {
        count = listFile.size();
        // The listener is set before any file is queued, so no callback is missed; it replaces any
        // earlier one.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {
            }

            @Override
            public void onDone(String s) {
                count--;
                new Handler(context.getMainLooper()).post(onSpeechListenerAdapter::fileReady);
            }

            @Override
            public void onError(String s) {
                // A failed file also lowers count, so the caller still hears when the batch is
                // over; its own checks find the missing file.
                count--;
                new Handler(context.getMainLooper()).post(onSpeechListenerAdapter::fileReady);
            }
        });
        // A rate of 0.8 is slower than the engine's normal 1.0.
        textToSpeech.setSpeechRate(0.8f);
        textToSpeech.setLanguage(languageLocale);
        for (int i = 0; i < listFile.size(); i++) {
            textToSpeech.synthesizeToFile(texts.get(i), null, listFile.get(i), "12");
        }
    }

    /**
     * Item clicks go to the caller's listener. The positive button opens an explanation dialog
     * whose OK opens the system text-to-speech settings.
     */
    private AlertDialog dialogList(final Activity activity, String[] items, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.dialog_list_title_choose_language));
        builder.setItems(items, onClickListener);
        builder.setIcon(R.drawable.public_info);
        builder.setNegativeButton(activity.getString(R.string.public_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.dialog_add_more_language), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StaticMethods.getInstance().dialog(activity, activity.getString(R.string.dialog_attention), activity.getString(R.string.dialog_how_install_text_to_speech), activity.getString(R.string.public_ok), "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("com.android.settings.TTS_SETTINGS");
                        // A new task flag makes the settings screen open as its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }).show();
            }
        });
        final AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{R.attr.colorFragmentBackground});
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(a.getColor(0, Color.WHITE)));
            a.recycle();
        }
        return dialog;
    }

    public interface OnSpeechListener {
        void fileReady();

        void onClick(Locale locale);
    }

    /**
     * Empty defaults let callers override only the callback they need.
     */
    public static abstract class OnSpeechListenerAdapter implements OnSpeechListener {
        @Override
        public void fileReady() {

        }

        @Override
        public void onClick(Locale locale) {

        }
    }

}
