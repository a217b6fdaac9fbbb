/*
 * Screen for creating or editing one flashcard sentence: the user types front and back text and,
 * for each side, either records a voice clip or has text-to-speech generate one. The code works on
 * two temporary voice files, kept under sentence id 0 for the current chapter and section. When an
 * existing sentence is edited, its saved files are first copied into these temporary files.
 * Recorder, player and speech helpers are shared singletons driven from a single click handler,
 * and a five-letter state code sets the front or back control buttons. Saving runs these steps in
 * order: validate, stop media, synthesize any auto sides, write the database row, then rename the
 * temporary files to the saved id's paths. Leaving the screen deletes any temporary files still
 * present.
 */
package com.cyleto.voiceflashcard.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.entities.EntityVoiceFile;
import com.cyleto.voiceflashcard.service.ApplicationStart;
import com.cyleto.voiceflashcard.service.CustomMediaPlayer;
import com.cyleto.voiceflashcard.service.MyFile;
import com.cyleto.voiceflashcard.service.StaticMediaPlayer;
import com.cyleto.voiceflashcard.service.StaticMediaRecorder;
import com.cyleto.voiceflashcard.service.StaticMethods;
import com.cyleto.voiceflashcard.service.StaticTextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Acts as its own click listener and radio-group listener, so every button, the toolbar save
 * button and both radio groups are handled by the single onClick and onCheckedChanged switches
 * below.
 */
public class FragmentAddSentence extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ActivityHome activityHome;
    private EntitySentence sentence;
    private EntitySection section;
    /**
     * Two-element array of working voice files: index 0 is the front side and index 1 the back
     * side. They are the id-0 paths, renamed to the real sentence paths on save and deleted in
     * onDestroy if still present.
     */
    private File[] files;
    private String chapterFrontName;
    /**
     * Holds the chosen speech language per side, with index 0 for the front and 1 for the back,
     * matching files. An entry stays null until the user picks a language in the dialog.
     */
    private Locale[] locales;
    private TextInputEditText textInputFront;
    private RadioButton radioButtonFrontAuto;
    private RadioButton radioButtonFrontYou;
    private LinearLayout linearLayoutFrontAuto;
    private ImageView imageViewFrontPlayAuto;
    private TextView textViewFrontAutoChoose;
    private LinearLayout linearLayoutFrontRecord;
    private ImageView imageViewFrontPlay;
    private ImageView imageViewFrontRecord;
    private ImageView imageViewFrontStop;
    private ImageView imageViewFrontClean;
    private StaticMethods staticMethods;
    private StaticMediaRecorder staticMediaRecorder;
    private StaticMediaPlayer staticMediaPlayer;
    private StaticTextToSpeech staticTextToSpeech;
    private TextInputEditText textInputBack;
    private RadioButton radioButtonBackAuto;
    private RadioButton radioButtonBackYou;
    private LinearLayout linearLayoutBackAuto;
    private ImageView imageViewBackPlayAuto;
    private TextView textViewBackAutoChoose;
    private LinearLayout linearLayoutBackRecord;
    private ImageView imageViewBackPlay;
    private ImageView imageViewBackRecord;
    private ImageView imageViewBackStop;
    private ImageView imageViewBackClean;
    /**
     * These eight sizes are captured once by the layout listeners in setVisibilityLayouts and then
     * used as bounds by onCheckedChanged. They stay 0 until the first layout pass has run.
     */
    private int linearLayoutFrontAutoHeight;
    private int linearLayoutFrontAutoWidth;
    private int linearLayoutFrontRecordHeight;
    private int linearLayoutFrontRecordWidth;
    private int linearLayoutBackAutoHeight;
    private int linearLayoutBackAutoWidth;
    private int linearLayoutBackRecordHeight;
    private int linearLayoutBackRecordWidth;
    /**
     * Request code sent with the microphone permission request and matched again in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * Cached microphone permission. It is set in init and refreshed in onRequestPermissionsResult.
     * While it is false, the record buttons ask for permission instead of recording.
     */
    private boolean isPermissionToRecordAudio;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_sentence, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        staticMediaRecorder = StaticMediaRecorder.getInstance();
        staticMediaPlayer = StaticMediaPlayer.getInstance();
        staticMethods = StaticMethods.getInstance();
        staticTextToSpeech = StaticTextToSpeech.getInstance();
        if (getActivity() != null) activityHome = (ActivityHome) getActivity();
        chapterFrontName = activityHome.entityChapter.getChapter_front_name();
        section = activityHome.entitySection;
        sentence = activityHome.entitySentence;
        initToolbar();
        init();
    }


    /**
     * Puts the sentence's front and back text in the toolbar with a save icon and passes this
     * fragment as the listener. onClick then routes the cell_toolbar_image_button id to saveData.
     */
    private void initToolbar() {
        activityHome.fillToolbarBack(sentence.getFront_sentence(), sentence.getBack_sentence(), null, 0,
                R.drawable.toolbar_save, "", FragmentAddSentence.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        initToolbar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        staticMethods.hideKeyboard(activityHome);
        staticMediaRecorder.resetMediaRecorder();
        staticMediaPlayer.resetMediaPlayer();
        // Rebuilds the same id-0 paths that init stored in files, using the chapter and section
        // front names.
        File[] filesDestination = MyFile.getInstance().getVoiceFilesForPlay(activityHome,
                new EntityVoiceFile(0, chapterFrontName, section.getSection_front_name()));
        //Delete files if they exist
        if (filesDestination[0].exists()) filesDestination[0].delete();
        if (filesDestination[1].exists()) filesDestination[1].delete();
        activityHome.fillToolbarBack(section.getSection_front_name(), section.getSection_back_name(), null,
                R.drawable.public_assignment, 0, getString(R.string.public_start),
                activityHome.onClickListener);
    }


    /**
     * Resolves the working files, wires up every view and listener, and measures and collapses the
     * mode layouts. It also sets the initial button states from which files exist, caches the
     * microphone permission and fills both text fields from the sentence.
     */
    private void init() {
        // Working files use id 0, so a new or edited sentence never writes into a saved sentence's
        // files until saveSentenceToDatabase renames them.
        files = MyFile.getInstance().getVoiceFilesForPlay(activityHome,
                new EntityVoiceFile(0, chapterFrontName, section.getSection_front_name()));
        // A non-zero id means an existing sentence is being edited. Its saved voice files are
        // copied into the working files so they can be played or replaced without touching the
        // originals until save.
        if (sentence.getId() != 0) {
            File[] filesSource = MyFile.getInstance().getVoiceFilesForPlay(activityHome,
                    new EntityVoiceFile(sentence.getId(), chapterFrontName, section.getSection_front_name()));
            MyFile.getInstance().copyFileSourceToDestination(filesSource[0], files[0]);
            MyFile.getInstance().copyFileSourceToDestination(filesSource[1], files[1]);
        }
        locales = new Locale[2];
        //Front part of sentence
        textInputFront = activityHome.findViewById(R.id.fragment_add_sentence_text_input_front);
        RadioGroup radioGroupFront = activityHome.findViewById(R.id.fragment_add_sentence_radio_group_front);
        radioButtonFrontAuto = activityHome.findViewById(R.id.fragment_add_sentence_radio_front_auto);
        radioButtonFrontYou = activityHome.findViewById(R.id.fragment_add_sentence_radio_front_you);
        linearLayoutFrontAuto = activityHome.findViewById(R.id.fragment_add_sentence_linear_layout_front_auto);
        imageViewFrontPlayAuto = activityHome.findViewById(R.id.fragment_add_sentence_image_front_auto_play);
        textViewFrontAutoChoose = activityHome.findViewById(R.id.fragment_add_sentence_text_view_front_auto_choose);
        linearLayoutFrontRecord = activityHome.findViewById(R.id.fragment_add_sentence_linear_layout_front_record);
        imageViewFrontPlay = activityHome.findViewById(R.id.fragment_add_sentence_image_front_play);
        imageViewFrontRecord = activityHome.findViewById(R.id.fragment_add_sentence_image_front_record);
        imageViewFrontStop = activityHome.findViewById(R.id.fragment_add_sentence_image_front_stop);
        imageViewFrontClean = activityHome.findViewById(R.id.fragment_add_sentence_image_front_clear);
        //Back part of sentence
        textInputBack = activityHome.findViewById(R.id.fragment_add_sentence_text_input_back);
        RadioGroup radioGroupBack = activityHome.findViewById(R.id.fragment_add_sentence_radio_group_back);
        radioButtonBackAuto = activityHome.findViewById(R.id.fragment_add_sentence_radio_back_auto);
        radioButtonBackYou = activityHome.findViewById(R.id.fragment_add_sentence_radio_back_you);
        linearLayoutBackAuto = activityHome.findViewById(R.id.fragment_add_sentence_linear_layout_back_auto);
        imageViewBackPlayAuto = activityHome.findViewById(R.id.fragment_add_sentence_image_back_auto_play);
        textViewBackAutoChoose = activityHome.findViewById(R.id.fragment_add_sentence_text_view_back_auto_choose);
        linearLayoutBackRecord = activityHome.findViewById(R.id.fragment_add_sentence_linear_layout_back_record);
        imageViewBackPlay = activityHome.findViewById(R.id.fragment_add_sentence_image_back_play);
        imageViewBackRecord = activityHome.findViewById(R.id.fragment_add_sentence_image_back_record);
        imageViewBackStop = activityHome.findViewById(R.id.fragment_add_sentence_image_back_stop);
        imageViewBackClean = activityHome.findViewById(R.id.fragment_add_sentence_image_back_clear);
        //Set listeners
        radioGroupFront.setOnCheckedChangeListener(this);
        radioGroupBack.setOnCheckedChangeListener(this);
        textViewFrontAutoChoose.setOnClickListener(this);
        imageViewFrontPlayAuto.setOnClickListener(this);
        imageViewFrontPlay.setOnClickListener(this);
        imageViewFrontRecord.setOnClickListener(this);
        imageViewFrontStop.setOnClickListener(this);
        imageViewFrontClean.setOnClickListener(this);
        textViewBackAutoChoose.setOnClickListener(this);
        imageViewBackPlayAuto.setOnClickListener(this);
        imageViewBackPlay.setOnClickListener(this);
        imageViewBackRecord.setOnClickListener(this);
        imageViewBackStop.setOnClickListener(this);
        imageViewBackClean.setOnClickListener(this);
        //Restore VISIBLE state in order to know their height !important
        linearLayoutFrontAuto.setVisibility(View.VISIBLE);
        linearLayoutFrontRecord.setVisibility(View.VISIBLE);
        linearLayoutBackAuto.setVisibility(View.VISIBLE);
        linearLayoutBackRecord.setVisibility(View.VISIBLE);
        // Only registers one-shot layout listeners. Measuring and hiding happen later, after the
        // next layout pass, which is why the four layouts were just made visible.
        setVisibilityLayouts();
        makeButtonDisableAndEnable(MyFile.getInstance().isFileOnStorage(files[0]) ? "FEDDE" : "FDEDD");
        makeButtonDisableAndEnable(MyFile.getInstance().isFileOnStorage(files[1]) ? "BEDDE" : "BDEDD");
        //Check to permission before using microphone
        isPermissionToRecordAudio = ActivityCompat.checkSelfPermission(activityHome, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // Both auto-play buttons start disabled. The language-choice callbacks in onClick
        // re-enable each side once a locale is set.
        setPlayAutoEnableAndDisable();
        textInputFront.setText(sentence.getFront_sentence());
        textInputBack.setText(sentence.getBack_sentence());
    }

    /**
     * Despite the name, this only disables both auto-play buttons and shows the disabled play
     * image.
     */
    private void setPlayAutoEnableAndDisable() {
        imageViewFrontPlayAuto.setEnabled(false);
        imageViewFrontPlayAuto.setImageResource(R.drawable.record_play_disable);
        imageViewBackPlayAuto.setEnabled(false);
        imageViewBackPlayAuto.setImageResource(R.drawable.record_play_disable);
    }

    /**
     * Adds one listener per mode layout. Each listener stores the layout's measured size and then
     * sets the starting mode: auto layouts hidden with their radio unchecked, record layouts
     * visible with the "you" radio checked. So both sides open in recording mode. Checking a radio
     * inside its group also fires onCheckedChanged.
     */
    private void setVisibilityLayouts() {
        //set height and width for all layout before removing them
        linearLayoutFrontAuto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregisters first so the measurement runs once. A global layout callback fires
                // on every layout pass, and a later pass over a collapsed layout would overwrite
                // the stored size with 0 and re-check the radios.
                linearLayoutFrontAuto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                linearLayoutFrontAutoHeight = linearLayoutFrontAuto.getHeight();
                linearLayoutFrontAutoWidth = linearLayoutFrontAuto.getWidth();
                linearLayoutFrontAuto.setVisibility(View.GONE);
                radioButtonFrontAuto.setChecked(false);
            }
        });
        linearLayoutFrontRecord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayoutFrontRecord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                linearLayoutFrontRecordHeight = linearLayoutFrontRecord.getHeight();
                linearLayoutFrontRecordWidth = linearLayoutFrontRecord.getWidth();
                // The record layout stays visible, because recording is the starting mode for the
                // front side.
                linearLayoutFrontRecord.setVisibility(View.VISIBLE);
                radioButtonFrontYou.setChecked(true);
            }
        });
        linearLayoutBackAuto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayoutBackAuto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                linearLayoutBackAutoHeight = linearLayoutBackAuto.getHeight();
                linearLayoutBackAutoWidth = linearLayoutBackAuto.getWidth();
                // Mirrors the front auto listener for the back side: the size is stored, then the
                // layout is hidden and its radio unchecked.
                linearLayoutBackAuto.setVisibility(View.GONE);
                radioButtonBackAuto.setChecked(false);
            }
        });
        linearLayoutBackRecord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayoutBackRecord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                linearLayoutBackRecordHeight = linearLayoutBackRecord.getHeight();
                linearLayoutBackRecordWidth = linearLayoutBackRecord.getWidth();
                // Mirrors the front record listener for the back side: it stays visible and "you"
                // is checked.
                linearLayoutBackRecord.setVisibility(View.VISIBLE);
                radioButtonBackYou.setChecked(true);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                data.getData();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cell_toolbar_image_button:
                saveData(v);
                break;
            case R.id.fragment_add_sentence_text_view_front_auto_choose:
                // Opens the language list dialog. The chosen locale's display name replaces the
                // prompt label, which is what preSave checks. The locale also enables the
                // auto-play button and is stored in locales[0] for synthesis.
                staticTextToSpeech.setLanguageWithDialogList(activityHome, new StaticTextToSpeech.OnSpeechListenerAdapter() {
                    @Override
                    public void onClick(Locale locale) {
                        super.onClick(locale);
                        textViewFrontAutoChoose.setText(locale.getDisplayName());
                        imageViewFrontPlayAuto.setEnabled(true);
                        imageViewFrontPlayAuto.setImageResource(R.drawable.record_play);
                        locales[0] = locale;
                    }
                });
                break;
            case R.id.fragment_add_sentence_image_front_auto_play:
                // Pauses any recording in progress before speech is generated and played.
                if (staticMediaRecorder.mediaRecorder != null) {
                    staticMediaRecorder.mediaRecorder.pause();
                }
                // Passes files[0] as the target together with the front text and locales[0]. Once
                // fileReady reports, it plays that same file, toggling the button image between
                // pause and play, and resets the player when playback completes.
                staticTextToSpeech.buttonClick(activityHome, Collections.singletonList(files[0]), Collections.singletonList(textInputFront.getText()), locales[0], new StaticTextToSpeech.OnSpeechListenerAdapter() {
                    @Override
                    public void fileReady() {
                        super.fileReady();
                        staticMediaPlayer.buttonMediaPlayerClicked(Collections.singletonList(
                                files[0]), true, imageViewFrontPlayAuto,
                                R.drawable.record_pause, R.drawable.record_play,
                                new CustomMediaPlayer.MediaPlayerListenerAdapter() {
                                    @Override
                                    public void mediaCompleted() {
                                        super.mediaCompleted();
                                        staticMediaPlayer.resetMediaPlayer();
                                    }
                                });
                    }
                });
                break;
            // Sets the front state before toggling playback. If a player exists and is playing,
            // "F2DED" keeps play enabled with the pause image, enables stop, and disables record
            // and clear. If a player exists but is idle, nothing changes. If there is no player,
            // "FEDED" shows the play image, enables stop, and disables record and clear.
            case R.id.fragment_add_sentence_image_front_play:
                if (staticMediaRecorder.mediaRecorder != null) staticMediaRecorder.mediaRecorder.pause();
                if (staticMediaPlayer.mediaPlayer != null) {
                    if (staticMediaPlayer.mediaPlayer.isPlaying()) {
                        makeButtonDisableAndEnable("F2DED");
                    }
                } else {
                    makeButtonDisableAndEnable("FEDED");
                }
                staticMediaPlayer.buttonMediaPlayerClicked(
                        Collections.singletonList(files[0]), true,
                        imageViewFrontPlay, R.drawable.record_pause,
                        R.drawable.record_play, null);
                break;
            case R.id.fragment_add_sentence_image_front_record:
                // Playback is reset before anything else. Without permission, a request is sent
                // and the method returns, so this tap does not record and the user must tap again
                // after granting.
                staticMediaPlayer.resetMediaPlayer();
                if (!isPermissionToRecordAudio) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION);
                    return;
                }
                // If a started recorder exists, "FD2ED" shows the record button with the
                // pause-ring image. With no recorder, "FDEED" shows the circle image. Both disable
                // play and clear and enable stop, and then the recorder toggles on files[0].
                if (staticMediaRecorder.mediaRecorder != null) {
                    if (staticMediaRecorder.mediaRecorder.isStart()) {
                        makeButtonDisableAndEnable("FD2ED");
                    }
                } else {
                    makeButtonDisableAndEnable("FDEED");
                }
                staticMediaRecorder.buttonMediaRecorderClicked(
                        files[0], imageViewFrontRecord,
                        R.drawable.record_ring_pause,
                        R.drawable.record_ring_circle);
                break;
            // Stops both recorder and player. "FEEDE" then enables play, record and clear and
            // disables stop, since a front file should now exist.
            case R.id.fragment_add_sentence_image_front_stop:
                staticMediaRecorder.resetMediaRecorder();
                staticMediaPlayer.resetMediaPlayer();
                makeButtonDisableAndEnable("FEEDE");
                break;
            // Stops both media helpers, deletes the front working file, and returns the controls
            // to "FDEDD", the same code init uses when no front file is stored.
            case R.id.fragment_add_sentence_image_front_clear:
                staticMediaRecorder.resetMediaRecorder();
                staticMediaPlayer.resetMediaPlayer();
                files[0].delete();
                makeButtonDisableAndEnable("FDEDD");
                break;
            // Back-side language choice, mirroring the front: it updates the label, enables back
            // auto-play and stores locales[1].
            case R.id.fragment_add_sentence_text_view_back_auto_choose:
                staticTextToSpeech.setLanguageWithDialogList(activityHome, new StaticTextToSpeech.OnSpeechListenerAdapter() {
                    @Override
                    public void onClick(Locale locale) {
                        super.onClick(locale);
                        textViewBackAutoChoose.setText(locale.getDisplayName());
                        imageViewBackPlayAuto.setEnabled(true);
                        imageViewBackPlayAuto.setImageResource(R.drawable.record_play);
                        locales[1] = locale;
                    }
                });
                break;
            // Back-side auto-play: it pauses any recording, then synthesizes into files[1] with
            // locales[1] and plays the result when fileReady reports.
            case R.id.fragment_add_sentence_image_back_auto_play:
                if (staticMediaRecorder.mediaRecorder != null) {
                    staticMediaRecorder.mediaRecorder.pause();
                }
                staticTextToSpeech.buttonClick(activityHome, Collections.singletonList(files[1]), Collections.singletonList(textInputBack.getText()), locales[1], new StaticTextToSpeech.OnSpeechListenerAdapter() {
                    @Override
                    public void fileReady() {
                        super.fileReady();
                        staticMediaPlayer.buttonMediaPlayerClicked(Collections.singletonList(
                                files[1]), true, imageViewBackPlayAuto,
                                R.drawable.record_pause, R.drawable.record_play,
                                new CustomMediaPlayer.MediaPlayerListenerAdapter() {
                                    @Override
                                    public void mediaCompleted() {
                                        super.mediaCompleted();
                                        staticMediaPlayer.resetMediaPlayer();
                                    }
                                });
                    }
                });

                break;
            // Back-side play, using the same state rules as the front with "B2DED" when playing
            // and "BEDED" when no player exists.
            case R.id.fragment_add_sentence_image_back_play:
                if (staticMediaRecorder.mediaRecorder != null) staticMediaRecorder.mediaRecorder.pause();
                if (staticMediaPlayer.mediaPlayer != null) {
                    if (staticMediaPlayer.mediaPlayer.isPlaying()) {
                        makeButtonDisableAndEnable("B2DED");
                    }
                } else {
                    makeButtonDisableAndEnable("BEDED");
                }
                staticMediaPlayer.buttonMediaPlayerClicked(
                        Collections.singletonList(files[1]), true,
                        imageViewBackPlay, R.drawable.record_pause,
                        R.drawable.record_play, null);
                break;
            case R.id.fragment_add_sentence_image_back_record:
                // Back-side record, with the same permission gate and state codes as the front
                // ("BD2ED" and "BDEED"), recording into files[1].
                staticMediaPlayer.resetMediaPlayer();
                if (!isPermissionToRecordAudio) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION);
                    return;
                }
                if (staticMediaRecorder.mediaRecorder != null) {
                    if (staticMediaRecorder.mediaRecorder.isStart()) {
                        makeButtonDisableAndEnable("BD2ED");
                    }
                } else {
                    makeButtonDisableAndEnable("BDEED");
                }
                staticMediaRecorder.buttonMediaRecorderClicked(
                        files[1], imageViewBackRecord,
                        R.drawable.record_ring_pause,
                        R.drawable.record_ring_circle);
                break;
            // Back stop: "BEEDE" enables play, record and clear and disables stop.
            case R.id.fragment_add_sentence_image_back_stop:
                staticMediaRecorder.resetMediaRecorder();
                staticMediaPlayer.resetMediaPlayer();
                makeButtonDisableAndEnable("BEEDE");
                break;
            // Back clear: deletes files[1] and returns to "BDEDD", matching init's no-file state
            // for the back.
            case R.id.fragment_add_sentence_image_back_clear:
                staticMediaRecorder.resetMediaRecorder();
                staticMediaPlayer.resetMediaPlayer();
                files[1].delete();
                makeButtonDisableAndEnable("BDEDD");
                break;
            default:
                break;
        }
    }

    /**
     * Decodes a state code of at least five characters. Character 0 is 'F' for the front; any
     * other letter selects the back. Characters 1 to 4 control play, record, stop and clear. 'D'
     * disables a button and shows its disabled image. For play, 'E' shows record_play and any
     * other letter shows public_pause. For record, 'E' shows the plain circle and any other letter
     * shows the pause ring. Example: "FEDDE" gives play enabled with the play image, record and
     * stop disabled, and clear enabled.
     */
    private void makeButtonDisableAndEnable(String input) {
        if (input.charAt(0) == 'F') {
            imageViewFrontPlay.setEnabled(input.charAt(1) != 'D');
            imageViewFrontRecord.setEnabled(input.charAt(2) != 'D');
            imageViewFrontStop.setEnabled(input.charAt(3) != 'D');
            imageViewFrontClean.setEnabled(input.charAt(4) != 'D');
            if (input.charAt(1) != 'D') {
                imageViewFrontPlay.setImageResource(input.charAt(1) == 'E' ? R.drawable.record_play : R.drawable.public_pause);
            } else {
                imageViewFrontPlay.setImageResource(R.drawable.record_play_disable);
            }
            if (input.charAt(2) == 'D') {
                imageViewFrontRecord.setImageResource(R.drawable.record_ring_circle_disable);
            } else {
                imageViewFrontRecord.setImageResource(input.charAt(2) == 'E' ? R.drawable.record_ring_circle : R.drawable.record_ring_pause);
            }
            imageViewFrontStop.setImageResource(input.charAt(3) != 'D' ? R.drawable.drawer_record_stop : R.drawable.record_stop_disable);
            imageViewFrontClean.setImageResource(input.charAt(4) != 'D' ? R.drawable.record_clear : R.drawable.record_clear_disable);
        } else {
            imageViewBackPlay.setEnabled(input.charAt(1) != 'D');
            imageViewBackRecord.setEnabled(input.charAt(2) != 'D');
            imageViewBackStop.setEnabled(input.charAt(3) != 'D');
            imageViewBackClean.setEnabled(input.charAt(4) != 'D');
            if (input.charAt(1) != 'D') {
                imageViewBackPlay.setImageResource(input.charAt(1) == 'E' ? R.drawable.record_play : R.drawable.public_pause);
            } else {
                imageViewBackPlay.setImageResource(R.drawable.record_play_disable);
            }
            if (input.charAt(2) == 'D') {
                imageViewBackRecord.setImageResource(R.drawable.record_ring_circle_disable);
            } else {
                imageViewBackRecord.setImageResource(input.charAt(2) == 'E' ? R.drawable.record_ring_circle : R.drawable.record_ring_pause);
            }
            imageViewBackStop.setImageResource(input.charAt(3) != 'D' ? R.drawable.drawer_record_stop : R.drawable.record_stop_disable);
            imageViewBackClean.setImageResource(input.charAt(4) != 'D' ? R.drawable.record_clear : R.drawable.record_clear_disable);
        }
    }

    /**
     * Runs validation first; on any failure it returns before any media is stopped.
     */
    private void saveData(View v) {
        if (!preSave()) return;

        // A playing player is paused before stop, and any existing recorder is stopped, before
        // files are read or renamed.
        if (staticMediaPlayer.mediaPlayer != null) {
            if (staticMediaPlayer.mediaPlayer.isPlaying()) {
                staticMediaPlayer.mediaPlayer.pause();
            }
            staticMediaPlayer.mediaPlayer.stop();
        }
        if (staticMediaRecorder.mediaRecorder != null) {
            staticMediaRecorder.mediaRecorder.stop();
        }

        // ApplicationStart.admobeCount only grows here while below 3, so it stops at 3. For
        // example, saves at counts 0, 1 and 2 raise it to 3 without the flip animation. Every
        // later save runs flipAnimator on the toolbar button and progress bar. Both branches save
        // the same way.
        if (ApplicationStart.admobeCount >= 3) {
            staticMethods.flipAnimator(v, activityHome.progressBarToolbar);
            saveFileAndDatabase();
        } else {
            ApplicationStart.admobeCount++;
            saveFileAndDatabase();
        }
    }

    /**
     * Returns true only if every check passes. Checks run in this order: both texts non-empty, no
     * other sentence in the section with the same front text, a language chosen for each auto
     * side, and an existing working file for each "you" side. Each failure shows a warning toast,
     * except a null query result, which fails silently.
     */
    private boolean preSave() {
        // requireNonNull throws if a field returns null text, rather than treating it as empty.
        String frontSentence = Objects.requireNonNull(textInputFront.getText()).toString();
        String backSentence = Objects.requireNonNull(textInputBack.getText()).toString();
        //Check is empty
        if (frontSentence.equals("") || backSentence.equals("")) {
            staticMethods.toast(activityHome, getResources().getString(R.string.public_warning), getResources().getString(R.string.dialog_fill_all_field),
                    R.drawable.public_warning);
            return false;
        }
        //Check is duplicate name
        if (!(sentence.getId() != 0 && sentence.getFront_sentence().equals(frontSentence))) {
            List<EntitySentence> list = ApplicationStart.db.daoPattern().findSentencesWithSectionIdAndFrontSentence(sentence.getSection_id(), frontSentence);
            if (list == null) return false;
            if (list.size() != 0) {
                staticMethods.toast(activityHome, getResources().getString(R.string.public_warning), getResources().getString(R.string.dialog_isDuplicateName),
                        R.drawable.public_warning);
                return false;
            }
        }
        //Check if AUTO is chosen but no language is selected
        if (radioButtonFrontAuto.isChecked() && textViewFrontAutoChoose.getText().equals(activityHome.getString(R.string.fragment_add_sentence_text_view_choose_language))) {
            staticMethods.toast(activityHome, getResources().getString(R.string.public_warning), getResources().getString(R.string.fragment_add_sentence_choose_front_language), R.drawable.public_warning);
            return false;
        }
        if (radioButtonBackAuto.isChecked() && textViewBackAutoChoose.getText().equals(activityHome.getString(R.string.fragment_add_sentence_text_view_choose_language))) {
            staticMethods.toast(activityHome, getResources().getString(R.string.public_warning), getResources().getString(R.string.fragment_add_sentence_choose_back_language), R.drawable.public_warning);
            return false;
        }
        //Check if you is chosen but there is no file
        if (radioButtonFrontYou.isChecked() && !files[0].exists()) {
            staticMethods.toast(activityHome, getResources().getString(R.string.public_warning), getResources().getString(R.string.fragment_add_sentence_record_front_voice), R.drawable.public_warning);
            return false;
        }
        if (radioButtonBackYou.isChecked() && !files[1].exists()) {
            staticMethods.toast(activityHome, getResources().getString(R.string.public_warning), getResources().getString(R.string.fragment_add_sentence_record_back_voice), R.drawable.public_warning);
            return false;
        }
        return true;
    }

    /**
     * Exactly one of the four branches runs, since they cover every combination of the two auto
     * radios. Auto sides are synthesized into their working files first, and
     * saveSentenceToDatabase runs only after the last fileReady. With neither side on auto, it
     * runs at once.
     */
    private void saveFileAndDatabase() {
        // Index 0 holds the front text and index 1 the back text, matching files and locales.
        List<CharSequence> texts = new ArrayList<>();
        texts.add(textInputFront.getText());
        texts.add(textInputBack.getText());
        if (radioButtonFrontAuto.isChecked() && radioButtonBackAuto.isChecked()) {
            // The front is synthesized in its language first, then the back in its own. The row is
            // saved once the back file is ready.
            staticTextToSpeech.buttonClick(activityHome, Collections.singletonList(files[0]), Collections.singletonList(texts.get(0)), locales[0], new StaticTextToSpeech.OnSpeechListenerAdapter() {
                @Override
                public void fileReady() {
                    super.fileReady();
                    staticTextToSpeech.buttonClick(activityHome, Collections.singletonList(files[1]), Collections.singletonList(texts.get(1)), locales[1], new StaticTextToSpeech.OnSpeechListenerAdapter() {
                        @Override
                        public void fileReady() {
                            super.fileReady();
                            saveSentenceToDatabase();
                        }
                    });
                }
            });
        }
        // Only the front is synthesized; the back keeps its recorded file.
        if (radioButtonFrontAuto.isChecked() && !radioButtonBackAuto.isChecked()) {
            staticTextToSpeech.buttonClick(activityHome, Collections.singletonList(files[0]), Collections.singletonList(texts.get(0)), locales[0], new StaticTextToSpeech.OnSpeechListenerAdapter() {
                @Override
                public void fileReady() {
                    super.fileReady();
                    saveSentenceToDatabase();
                }
            });
        }
        // Only the back is synthesized; the front keeps its recorded file.
        if (!radioButtonFrontAuto.isChecked() && radioButtonBackAuto.isChecked()) {
            staticTextToSpeech.buttonClick(activityHome, Collections.singletonList(files[1]), Collections.singletonList(texts.get(1)), locales[1], new StaticTextToSpeech.OnSpeechListenerAdapter() {
                @Override
                public void fileReady() {
                    super.fileReady();
                    saveSentenceToDatabase();
                }
            });
        }
        // Both sides use recordings, so nothing is synthesized before saving.
        if (!radioButtonFrontAuto.isChecked() && !radioButtonBackAuto.isChecked()) {
            saveSentenceToDatabase();
        }
    }

    /**
     * Rejects a side whose file is shorter than 1000 bytes. It then writes the texts into the
     * sentence, inserts it when the id is 0 or updates it otherwise, and re-reads the row to learn
     * its id. Finally it moves the working files to that id's paths.
     */
    private void saveSentenceToDatabase() {
        //Check file sizes before saving
        if (files[0].length() < 1000) {
            staticMethods.toast(activityHome, getResources().getString(R.string.public_error), getResources().getString(R.string.fragment_add_sentence_front_file_size_error), R.drawable.public_error);
            return;
        }
        if (files[1].length() < 1000) {
            staticMethods.toast(activityHome, getResources().getString(R.string.public_error), getResources().getString(R.string.fragment_add_sentence_back_file_size_error), R.drawable.public_error);
            return;
        }
        String frontSentence = Objects.requireNonNull(textInputFront.getText()).toString();
        String backSentence = Objects.requireNonNull(textInputBack.getText()).toString();
        sentence.setFront_sentence(frontSentence);
        sentence.setBack_sentence(backSentence);
        if (sentence.getId() == 0) {
            ApplicationStart.db.daoPattern().addSentences(sentence);
            staticMethods.snackBar(imageViewBackPlay, activityHome.getString(R.string.dialog_data_was_added), R.drawable.public_done, null);
        } else {
            ApplicationStart.db.daoPattern().updateSentences(sentence);
            staticMethods.snackBar(imageViewBackPlay, activityHome.getString(R.string.dialog_data_was_updated), R.drawable.public_done, null);
        }

        //Find last id inserted and rename files
        List<EntitySentence> list = ApplicationStart.db.daoPattern().findSentencesWithSectionIdAndFrontSentence(sentence.getSection_id(),
                sentence.getFront_sentence());
        // preSave rejected other sentences in this section with the same front text, so the first
        // match is taken as the row just written, which gives a new sentence its database id.
        if (list != null && list.size() != 0) {
            sentence = list.get(0);
        }
        // These are the saved-sentence paths for the real id. Renaming into them moves the working
        // files out of the id-0 paths that onDestroy deletes.
        File[] filesDestination = MyFile.getInstance().getVoiceFilesForPlay(activityHome, new EntityVoiceFile(sentence.getId(), chapterFrontName, section.getSection_front_name()));
        //Rename memory files
        files[0].renameTo(filesDestination[0]);
        files[1].renameTo(filesDestination[1]);

        //Run Service
        staticMethods.resetAndRunService(activityHome);
        // Leaves the screen, which leads to onDestroy clearing any leftover working files and
        // restoring the section toolbar.
        activityHome.onBackPressed();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.fragment_add_sentence_radio_back_auto:
                staticMethods.openCloseView(linearLayoutBackRecord, linearLayoutBackRecordHeight, 0, linearLayoutBackRecordWidth);
                StaticMethods.getInstance().openCloseView(linearLayoutBackAuto, 0, linearLayoutBackAutoHeight, linearLayoutBackAutoWidth);
                break;
            case R.id.fragment_add_sentence_radio_back_you:
                staticMethods.openCloseView(linearLayoutBackRecord, 0, linearLayoutBackRecordHeight, linearLayoutBackRecordWidth);
                staticMethods.openCloseView(linearLayoutBackAuto, linearLayoutBackAutoHeight, 0, linearLayoutBackAutoWidth);
                break;
            case R.id.fragment_add_sentence_radio_front_auto:
                StaticMethods.getInstance().openCloseView(linearLayoutFrontRecord, linearLayoutFrontRecordHeight, 0, linearLayoutFrontRecordWidth);
                StaticMethods.getInstance().openCloseView(linearLayoutFrontAuto, 0, linearLayoutFrontAutoHeight, linearLayoutFrontAutoWidth);
                break;
            case R.id.fragment_add_sentence_radio_front_you:
                staticMethods.openCloseView(linearLayoutFrontRecord, 0, linearLayoutFrontRecordHeight, linearLayoutFrontRecordWidth);
                staticMethods.openCloseView(linearLayoutFrontAuto, linearLayoutFrontAutoHeight, 0, linearLayoutFrontAutoWidth);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:
                // An empty results array, as when the request is interrupted, counts as not
                // granted.
                isPermissionToRecordAudio = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (isPermissionToRecordAudio) {
                    return;
                }
                // This returns false once the user has denied with "don't ask again", which is
                // when only the settings page can grant the permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activityHome, Manifest.permission.RECORD_AUDIO)) {
                    //Show dialog to allow microphone
                    staticMethods.dialog(activityHome, getString(R.string.permission_dialog_title),
                            getString(R.string.permission_message_show_allow_dialog), getString(R.string.permission_yes),
                            getString(R.string.permission_again_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(
                                            new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION);
                                }
                            }).show();
                } else {
                    //Show dialog to go to setting activity
                    staticMethods.dialog(activityHome, getString(R.string.permission_dialog_title),
                            getString(R.string.permission_message_show_setting), getString(R.string.permission_yes),
                            getString(R.string.permission_again_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The "package:" URI selects this app's own details page, and
                                    // FLAG_ACTIVITY_NEW_TASK starts that settings screen in its
                                    // own task.
                                    intent.setData(Uri.parse("package:" + activityHome.getPackageName()));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }).show();
                }
                break;
            default:
                break;
        }
    }
}
