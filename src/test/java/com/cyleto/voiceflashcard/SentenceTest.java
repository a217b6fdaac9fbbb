/*
 * Checks the add-sentence screen of a section: each side's voice is either recorded or spoken by a
 * text-to-speech engine in a chosen language, and then saved, edited or deleted from the swiped
 * list. Unsaved voices live as vf0 and vb0 in the section's folder. A save moves them to vf and vb
 * named by the new sentence id, and editing copies a saved sentence's files back to vf0 and vb0
 * first. saveSays taps the toolbar save and reads the toast, so a null result means the save was
 * accepted. The StaticMediaRecorder and StaticMediaPlayer singletons are cleared before each test.
 */
package com.cyleto.voiceflashcard;

import static com.cyleto.voiceflashcard.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.service.StaticMediaPlayer;
import com.cyleto.voiceflashcard.service.StaticMediaRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Locale;

/** A section's sentences are recorded or spoken, checked, saved, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class SentenceTest {
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    private ActivityHome home;
    private RecyclerView list;
    /**
     * The folder of section "Part 1" in chapter "My Deck", with spaces as underscores.
     */
    private File dir;

    @Before
    public void freshProcess() {
        // The singletons outlive a test in this JVM; a new process starts without recorder or player.
        StaticMediaRecorder.getInstance().mediaRecorder = null;
        StaticMediaPlayer.getInstance().mediaPlayer = null;
    }

    @Test
    public void recordBothSidesAndSave() throws Exception {
        openSection();
        openAdd();
        // Without the microphone permission, the first tap only requests it and creates no
        // recorder.
        click("image_front_record");
        assertNull(StaticMediaRecorder.getInstance().mediaRecorder);
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[] {MIC}, ask.requestedPermissions);
        shadowOf(home.getApplication()).grantPermissions(MIC);
        // The result is passed to the activity by hand, and the next tap then starts recording
        // into vf0.
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        click("image_front_record");
        ShadowMediaRecorder mic = shadowOf(StaticMediaRecorder.getInstance().mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        assertEquals(voice("vf0").getPath(), mic.getOutputPath());
        // The test writes the recorded file itself, at 1500 bytes, so the sizes after saving can
        // be traced.
        writeFile(voice("vf0"), 1500);
        click("image_front_stop");
        click("image_back_record");
        writeFile(voice("vb0"), 1600);
        click("image_back_stop");
        type("text_input_front", "Good morning");
        type("text_input_back", "Guten Morgen");
        assertNull(saveSays());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNotNull(findText(list, "Good morning"));
        int id = sentences().get(0).getId();
        // The working files were moved to the new id: sizes 1500 and 1600 arrive under vf and vb
        // plus the id, and vf0 and vb0 are gone.
        assertEquals(1500, voice("vf" + id).length());
        assertEquals(1600, voice("vb" + id).length());
        assertFalse(voice("vf0").exists() || voice("vb0").exists());
    }

    @Test
    public void saveChecksInOrderThenTheSizeGate() throws Exception {
        openSection();
        // A "New" sentence in the next section id does not count as a duplicate later, because
        // duplicates are checked only within this section.
        addSentence("Hello", home.entitySection.getId());
        addSentence("New", home.entitySection.getId() + 1);
        openAdd();
        // The checks run in a fixed order, and each message appears only once the earlier checks
        // pass: both texts, duplicate front, back then front language for spoken sides, front then
        // back recording, then front then back size.
        assertEquals(string(R.string.dialog_fill_all_field), saveSays());
        type("text_input_front", "Hello");
        assertEquals(string(R.string.dialog_fill_all_field), saveSays());
        type("text_input_back", "Hi");
        assertEquals(string(R.string.dialog_isDuplicateName), saveSays());
        type("text_input_front", "New");
        click("radio_back_auto");
        assertEquals(string(R.string.fragment_add_sentence_choose_back_language), saveSays());
        click("radio_front_auto");
        assertEquals(string(R.string.fragment_add_sentence_choose_front_language), saveSays());
        click("radio_front_you");
        click("radio_back_you");
        assertEquals(string(R.string.fragment_add_sentence_record_front_voice), saveSays());
        // 999 bytes is enough to count as recorded but fails the size check; 1000 passes, so the
        // limit is at least 1000 bytes.
        writeFile(voice("vf0"), 999);
        assertEquals(string(R.string.fragment_add_sentence_record_back_voice), saveSays());
        writeFile(voice("vb0"), 999);
        assertEquals(string(R.string.fragment_add_sentence_front_file_size_error), saveSays());
        writeFile(voice("vf0"), 1000);
        assertEquals(string(R.string.fragment_add_sentence_back_file_size_error), saveSays());
        // Failed saves neither store a sentence nor delete the working files.
        assertEquals(1, sentences().size());
        assertTrue(voice("vf0").exists() && voice("vb0").exists());
        writeFile(voice("vb0"), 1000);
        assertNull(saveSays());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    @Config(shadows = TestSupport.SpeechEngine.class)
    public void spokenSideIsSavedWhenTheEngineIsDone() throws Exception {
        openSection();
        openAdd();
        type("text_input_front", "Good morning");
        type("text_input_back", "Guten Morgen");
        writeFile(voice("vf0"), 1200);
        click("radio_back_auto");
        // The back's play button stays disabled until a language is chosen.
        assertFalse(v("image_back_auto_play").isEnabled());
        chooseLanguage("back", 0);
        // Item 0 of the language list is Locale.US.
        assertEquals(Locale.US.getDisplayName(), ((TextView) v("text_view_back_auto_choose")).getText().toString());
        mediaPlays(500);
        // Playing a spoken side has the engine write the audio first; the player starts once the
        // 1100 bytes are written.
        click("image_back_auto_play");
        speechEngineWrites(1100);
        assertTrue(StaticMediaPlayer.getInstance().mediaPlayer.isPlaying());
        idleFor(1000);

        // The save is accepted without a toast, but the sentence is stored only after the engine
        // finishes writing the back again.
        assertNull(saveSays());
        assertTrue(sentences().isEmpty());
        assertEquals("Guten Morgen", engine().getLastSynthesizeToFileText());
        assertEquals(Locale.US, engine().getCurrentLanguage());
        speechEngineWrites(1400);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        EntitySentence saved = sentences().get(0);
        assertEquals("Guten Morgen", saved.getBack_sentence());
        // The recorded front keeps its 1200 bytes and the back holds the 1400 bytes written for
        // the save.
        assertEquals(1200, voice("vf" + saved.getId()).length());
        assertEquals(1400, voice("vb" + saved.getId()).length());
    }

    @Test
    @Config(shadows = TestSupport.SpeechEngine.class)
    public void bothSpokenSidesAreSpokenInTheirOwnLanguage() throws Exception {
        openSection();
        openAdd();
        type("text_input_front", "Good morning");
        type("text_input_back", "Guten Morgen");
        // Item 0 gives the front Locale.US and item 1 gives the back Locale.GERMANY.
        for (String side : new String[] {"front", "back"}) {
            click("radio_" + side + "_auto");
            chooseLanguage(side, side.equals("front") ? 0 : 1);
        }
        assertNull(saveSays());
        // Spoken sides are made one after another: the front in its language first, then, after
        // its file is written, the back in the other.
        assertEquals("Good morning", engine().getLastSynthesizeToFileText());
        assertEquals(Locale.US, engine().getCurrentLanguage());
        speechEngineWrites(1200);
        assertEquals("Guten Morgen", engine().getLastSynthesizeToFileText());
        assertEquals(Locale.GERMANY, engine().getCurrentLanguage());
        speechEngineWrites(1400);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        int id = sentences().get(0).getId();
        assertEquals(1200, voice("vf" + id).length());
        assertEquals(1400, voice("vb" + id).length());
    }

    @Test
    public void recordPauseResumeStopPlayAndClear() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        openSection();
        openAdd();
        mediaPlays(5000);
        for (String side : new String[] {"front", "back"}) {
            File file = voice(side.equals("front") ? "vf0" : "vb0");
            // Before recording, only record is enabled.
            assertEquals("DEDD", buttons(side));
            click("image_" + side + "_record");
            // While recording, record (now showing pause) and stop are enabled; a second tap
            // pauses and a third resumes.
            assertEquals("DEED", buttons(side));
            assertEquals(R.drawable.record_ring_pause, icon("image_" + side + "_record"));
            assertTrue(StaticMediaRecorder.getInstance().mediaRecorder.isStart());
            click("image_" + side + "_record");
            assertTrue(StaticMediaRecorder.getInstance().mediaRecorder.isPause());
            assertEquals(R.drawable.record_ring_circle, icon("image_" + side + "_record"));
            click("image_" + side + "_record");
            assertTrue(StaticMediaRecorder.getInstance().mediaRecorder.isStart());
            writeFile(file, 1500);
            click("image_" + side + "_stop");
            // Stop releases the recorder and enables play, record and clear.
            assertNull(StaticMediaRecorder.getInstance().mediaRecorder);
            assertEquals("EEDE", buttons(side));
            click("image_" + side + "_play");
            assertTrue(StaticMediaPlayer.getInstance().mediaPlayer.isPlaying());
            // While playing, only play and stop are enabled.
            assertEquals("EDED", buttons(side));
            click("image_" + side + "_stop");
            // Clear deletes the working file and returns the buttons to the state before
            // recording.
            click("image_" + side + "_clear");
            assertFalse(file.exists());
            assertEquals("DEDD", buttons(side));
        }
    }

    @Test
    public void swipeEditStartsFromSavedVoicesThenSwipeDelete() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        openSection();
        int id = addSentence("Hello", home.entitySection.getId()).getId();
        writeFile(voice("vf" + id), 1500);
        writeFile(voice("vb" + id), 1600);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        swipeLeft(list, 0);
        // Swiping the row and tapping 300 from its right edge opens it for editing; tapping at 10
        // asks to delete it.
        tap(list, list.getWidth() - 300, list.getChildAt(0).getTop() + 10);
        idleFor(1000);
        assertEquals("Hello", text("text_input_front"));
        assertEquals("Hi", text("text_input_back"));
        // Editing copies the saved voices to vf0 and vb0, so the form starts with play, stop
        // disabled and clear enabled on the front.
        assertEquals(1500, voice("vf0").length());
        assertEquals(1600, voice("vb0").length());
        assertEquals("EDDE", buttons("front"));
        click("image_front_clear");
        // Clearing deletes only the working copy; the saved front keeps its 1500 bytes until the
        // save.
        assertFalse(voice("vf0").exists());
        assertEquals(1500, voice("vf" + id).length());
        click("image_front_record");
        writeFile(voice("vf0"), 2000);
        click("image_front_stop");
        type("text_input_back", "Hi there");
        assertNull(saveSays());
        waitFor(() -> findText(list, "Hi there") != null);
        assertEquals(1, sentences().size());
        // Saving the edit keeps the same sentence, overwrites its front with the new 2000-byte
        // recording and leaves the back untouched.
        assertEquals(2000, voice("vf" + id).length());
        assertEquals(1600, voice("vb" + id).length());

        swipeLeft(list, 0);
        tap(list, list.getWidth() - 10, list.getChildAt(0).getTop() + 10);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is deleted until the dialog's positive button is pressed; then the row and both
        // voice files go.
        assertEquals(1, sentences().size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(sentences().isEmpty());
        assertFalse(voice("vf" + id).exists() || voice("vb" + id).exists());
    }

    @Test
    public void swipeDeleteTakesTheSwipedRowWhenFrontTextsRepeat() throws Exception {
        openSection();
        addSentence("Hello", home.entitySection.getId());
        addSentence("Hello", home.entitySection.getId());
        int kept = sentences().get(0).getId(), gone = sentences().get(1).getId();
        writeFile(voice("vf" + kept), 1500);
        writeFile(voice("vf" + gone), 1500);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        swipeLeft(list, 1);
        tap(list, list.getWidth() - 10, list.getChildAt(1).getTop() + 10);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(kept, sentences().get(0).getId());
        assertTrue(voice("vf" + kept).exists());
        assertFalse(voice("vf" + gone).exists());
    }

    private static ShadowTextToSpeech engine() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    /** Chapter "My Deck" with section "Part 1", put in the database, then opened through both lists. */
    private void openSection() {
        section(chapter("My Deck"), "Part 1");
        home = startHome().get();
        tapRow(home.findViewById(R.id.fragment_chapter_recycler_view), 0);
        tapRow(home.findViewById(R.id.fragment_section_recycler_view), 0);
        list = home.findViewById(R.id.fragment_sentence_recycler_view);
        // Where this section's working and saved voice files are checked.
        dir = new File(home.getFilesDir(), "directory_voice/My_Deck/Part_1");
    }

    private void openAdd() {
        home.findViewById(R.id.fragment_sentence_floating_action_button).performClick();
        // The add screen is given a second of idle time before its views are used.
        idleFor(1000);
    }

    private EntitySentence addSentence(String front, int sectionId) {
        EntitySentence sentence = new EntitySentence();
        sentence.setFront_sentence(front);
        sentence.setBack_sentence("Hi");
        sentence.setSection_id(sectionId);
        dao().addSentences(sentence);
        // Reads the row back by section and front text; for repeated fronts this is the first
        // match.
        return dao().findSentencesWithSectionIdAndFrontSentence(sectionId, front).get(0);
    }

    private List<EntitySentence> sentences() {
        return dao().findSentencesWithSectionId(home.entitySection.getId());
    }

    private File voice(String name) {
        return new File(dir, name + ".3gp");
    }

    /** A view of the add-sentence screen by the rest of its id, e.g. "image_front_play". */
    private View v(String name) {
        // Resolves "fragment_add_sentence_" plus the name to a view id at run time.
        return home.findViewById(home.getResources().getIdentifier("fragment_add_sentence_" + name, "id", home.getPackageName()));
    }

    private void click(String name) {
        v(name).performClick();
        // Each click is followed by a second of idle time so the work it starts has run.
        idleFor(1000);
    }

    /** Taps the side's language field and picks the engine's language at index item. */
    private void chooseLanguage(String side, int item) {
        click("text_view_" + side + "_auto_choose");
        // Picks the engine's language at that index from the dialog the tap opened.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        idle();
    }

    private void type(String name, String text) {
        ((EditText) v(name)).setText(text);
    }

    private String text(String name) {
        return ((EditText) v(name)).getText().toString();
    }

    private String string(int res) {
        return home.getString(res);
    }

    /** Play, record, stop and clear of a side as the user finds them: E enabled, D disabled. */
    private String buttons(String side) {
        StringBuilder states = new StringBuilder();
        for (String button : new String[] {"play", "record", "stop", "clear"}) {
            states.append(v("image_" + side + "_" + button).isEnabled() ? 'E' : 'D');
        }
        return states.toString();
    }

    private int icon(String name) {
        return shadowOf(((ImageView) v(name)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the toolbar's save button and returns the message of the toast it shows, if any. */
    private String saveSays() {
        // Resets the toast record so that an older toast is not read as this save's answer.
        ShadowToast.reset();
        home.imageButtonToolbar.performClick();
        idleFor(1000);
        Toast toast = ShadowToast.getLatestToast();
        // The app's toast uses its own layout, and the message is in cell_toast_text_view_two.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.cell_toast_text_view_two)).getText().toString();
    }
}
