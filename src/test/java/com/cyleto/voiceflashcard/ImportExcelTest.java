/*
 * Drives the Excel import screen end to end. Picker is a content provider under "t4.picker" that
 * serves files written to cache/picked. pick answers the screen's picker request with one URI as
 * data, or several as ClipData, and sheet writes .xls rows through TestSupport.xls. Each test
 * opens the screen from the home drawer, picks a sheet and voice files, taps the toolbar save
 * button, and checks the database and the files under directory_voice. The SpeechEngine shadow
 * replaces text-to-speech, so spoken voices are checked only after speechEngineWrites calls.
 */
package com.cyleto.voiceflashcard;

import static com.cyleto.voiceflashcard.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.activities.ActivityImportExcelFile;
import com.cyleto.voiceflashcard.database.DaoPattern;
import com.cyleto.voiceflashcard.entities.EntityChapter;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntitySentence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** An .xls sheet and its voices are imported from files the document picker gives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.SpeechEngine.class)
public class ImportExcelTest {
    /**
     * The file-name label shows this text whenever no sheet is accepted. Every rejection is
     * expected to reset the label to it.
     */
    private static final String PLACEHOLDER = "No file chosen";
    private ActivityHome home;
    private ActivityImportExcelFile act;
    private DaoPattern dao;

    /** The device's document picker: serves the files of cache/picked with their display names. */
    public static class Picker extends ContentProvider {
        /**
         * The URI's last segment is both the file name inside cache/picked and the display name
         * returned by query.
         */
        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), "picked/" + uri.getLastPathSegment());
        }

        @Override public boolean onCreate() { return true; }

        /**
         * Every query returns a single DISPLAY_NAME row holding the last path segment, whatever
         * the projection or selection. The screen therefore sees names exactly as given, e.g.
         * "VF9.MP3" keeps its upper case.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        /**
         * Opened read-only; a name with no file in cache/picked makes ParcelFileDescriptor.open
         * throw FileNotFoundException.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Registered before the screen opens so that content URIs under this authority resolve
        // when picks arrive.
        Robolectric.setupContentProvider(Picker.class, "t4.picker");
        home = startHome().get();
        dao = dao();
    }

    @Test
    public void importsSheetWithOwnFrontVoicesAndSpokenBackVoices() throws Exception {
        open();
        // A chapter row ("**Verbs"), a section row ("*Present"), and two sentences keyed 7 and 9
        // in the first column.
        sheet("verbs.xls", "c|**Verbs|Fe'l", "s|*Present|Hal", "7|go|raftan", "9|come|amadan");
        pick(R.id.activity_import_file_image_view_attach_file, "verbs.xls");
        assertEquals("verbs.xls", text(R.id.activity_import_file_text_view_file_name));
        // Front voices come from the user's files, matched to sentences by the number after "vf".
        click(R.id.activity_import_file_radio_front_your_file);
        File picked = new File(app().getCacheDir(), "picked");
        // 70 bytes long; after the import the file must appear as vf<id of "go">.3gp with the same
        // length, renamed from sheet key 7 to the stored id.
        writeFile(new File(picked, "vf7.mp3"), 70);
        // vf9 comes as a stream that can't tell how much is left, as from a provider streaming it.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(Uri.parse("content://t4.picker/vf9.mp3"), () -> new InputStream() {
            private int left = 90;
            @Override public int read() { return left-- > 0 ? 0 : -1; }
        });
        pick(R.id.activity_import_file_image_view_front_attach_files, "vf7.mp3", "vf9.mp3");
        assertEquals("Files chosen: 2", text(R.id.activity_import_file_text_view_front_number_of_files));
        click(R.id.activity_import_file_radio_back_auto);
        click(R.id.activity_import_file_text_view_back_choose_language);
        // The first language in the dialog is chosen for the spoken back voices.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        click(R.id.cell_toolbar_image_button);

        EntityChapter chapter = dao.findChapterWithName("Verbs").get(0);
        assertEquals("Fe'l", chapter.getChapter_back_name());
        EntitySection section = dao.findSectionWithFrontNameAndChapterId(chapter.getId(), "Present").get(0);
        List<EntitySentence> sentences = dao.findSentencesWithSectionId(section.getId());
        assertEquals(2, sentences.size());
        File dir = new File(app().getFilesDir(), "directory_voice/Verbs/Present");
        int go = dao.findSentencesWithSectionIdAndFrontSentence(section.getId(), "go").get(0).getId();
        int come = dao.findSentencesWithSectionIdAndFrontSentence(section.getId(), "come").get(0).getId();
        assertEquals("raftan", dao.findSentenceWithId(go).getBack_sentence());
        TextView progress = act.findViewById(R.id.cell_toolbar_progress_text);
        // Waits until the progress label reads 50%: two of the four voices exist once the fronts
        // are copied. The backs are not spoken yet, so the screen stays open.
        waitFor(() -> "50%".contentEquals(progress.getText()));
        assertEquals(70, new File(dir, "vf" + go + ".3gp").length());
        assertEquals(90, new File(dir, "vf" + come + ".3gp").length());
        assertFalse(act.isFinishing());
        // Each call lets the speech engine produce one voice. After two calls both back voices
        // exist and the screen finishes.
        speechEngineWrites(2000);
        speechEngineWrites(2000);
        assertTrue(new File(dir, "vb" + go + ".3gp").exists());
        assertTrue(new File(dir, "vb" + come + ".3gp").exists());
        assertTrue(act.isFinishing());
    }

    @Test
    public void everyRejectedSheetWarnsAndLeavesNoFileToSave() throws Exception {
        open();
        sheet("good.xls", "c|**A|a", "s|*B|b", "1|one|1");
        // In each entry, the first string is a phrase the warning must contain, ignoring case, and
        // the rest are sheet rows. For example, "too long" uses a 21-letter chapter name.
        String[][] bad = {
                {"same first column", "c|**A|a", "s|*B|b", "1|one|1", "1|two|2"},
                {"too long", "c|**ABCDEFGHIJKLMNOPQRSTU|a", "s|*B|b", "1|one|1"},
                {"needs a chapter row", "s|*B|b", "1|one|1"},
                {"needs a section row", "c|**A|a", "1|one|1"},
                {"has no sentences", "c|**A|a", "s|*B|b"},
                {"same chapter name twice", "c|**A|a", "s|*B|b", "1|one|1", "c2|**A|x", "s2|*C|c", "2|two|2"},
                {"same section name twice", "c|**A|a", "s|*B|b", "1|one|1", "s2|*B|c", "2|two|2"},
        };
        for (String[] rows : bad) {
            // A good sheet is accepted first so the label holds a name, which makes it visible
            // that each rejection clears the label back to the placeholder.
            pickGood();
            sheet("bad.xls", java.util.Arrays.copyOfRange(rows, 1, rows.length));
            pick(R.id.activity_import_file_image_view_attach_file, "bad.xls");
            String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            assertTrue(message, message.toLowerCase().contains(rows[0].toLowerCase()));
            assertEquals(PLACEHOLDER, text(R.id.activity_import_file_text_view_file_name));
        }
        pickGood();
        sheet("good.xlsx", "c|**A|a", "s|*B|b", "1|one|1");
        // A non-.xls name is refused with a toast rather than a warning dialog.
        pick(R.id.activity_import_file_image_view_attach_file, "good.xlsx");
        assertEquals("The file name must end in .xls.", toast());
        assertEquals(PLACEHOLDER, text(R.id.activity_import_file_text_view_file_name));
        // Saving with no accepted sheet is refused. Chapter A never reaches the database, so
        // neither rejected sheets nor the merely picked good one wrote anything.
        click(R.id.cell_toolbar_image_button);
        assertEquals("Choose an Excel file first.", toast());
        assertFalse(act.isFinishing());
        assertTrue(dao.findChapterWithName("A").isEmpty());
    }

    @Test
    public void skipsBlankAndNonNumericRowsAndReusesAStoredChapter() throws Exception {
        open();
        // "title" has one cell, "|5|five" has an empty key, "8||x" has an empty front, and
        // "x|note|y" has a non-numeric key. All four are dropped, leaving "go" and "come" in sheet
        // order.
        sheet("a.xls", "title", "c|**Verbs|Fe'l", "s|*Present|Hal", "|5|five", "7|go|raftan", "8||x",
                "x|note|y", "9|come|amadan");
        pick(R.id.activity_import_file_image_view_attach_file, "a.xls");
        click(R.id.cell_toolbar_image_button);
        assertTrue(act.isFinishing());
        int verbs = dao.findChapterWithName("Verbs").get(0).getId();
        int present = dao.findSectionWithFrontNameAndChapterId(verbs, "Present").get(0).getId();
        List<EntitySentence> kept = dao.findSentencesWithSectionId(present);
        assertEquals(2, kept.size());
        assertEquals("go", kept.get(0).getFront_sentence());
        assertEquals("amadan", kept.get(1).getBack_sentence());

        open();
        // Same chapter and section as already stored: refused with a dialog listing the existing
        // sections, and the label is reset.
        sheet("b.xls", "c|**Verbs|Fe'l", "s|*Present|Hal", "1|run|davidan");
        pick(R.id.activity_import_file_image_view_attach_file, "b.xls");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("These sections already exist:"));
        assertEquals(PLACEHOLDER, text(R.id.activity_import_file_text_view_file_name));
        // Same chapter with a new section is accepted. The stored chapter keeps its id, takes the
        // new back name "Verb", and gains a second section.
        sheet("c.xls", "c|**Verbs|Verb", "s|*Past|Gozashte", "1|went|raft");
        pick(R.id.activity_import_file_image_view_attach_file, "c.xls");
        click(R.id.cell_toolbar_image_button);
        assertTrue(act.isFinishing());
        List<EntityChapter> chapters = dao.findChapterWithName("Verbs");
        assertEquals(1, chapters.size());
        assertEquals(verbs, chapters.get(0).getId());
        assertEquals("Verb", chapters.get(0).getChapter_back_name());
        assertEquals(2, dao.findAllSectionWithChapterId(verbs).size());
        int past = dao.findSectionWithFrontNameAndChapterId(verbs, "Past").get(0).getId();
        assertEquals("went", dao.findSentencesWithSectionId(past).get(0).getFront_sentence());
    }

    @Test
    public void keepsOnlyWellNamedVoicesAndRefusesSavesThatCannotBeVoiced() throws Exception {
        open();
        sheet("v.xls", "c|**A|a", "s|*B|b", "7|one|1", "9|two|2");
        pick(R.id.activity_import_file_image_view_attach_file, "v.xls");
        click(R.id.activity_import_file_radio_front_your_file);
        // Only vf7.mp3 counts: vb9 has the back prefix, vf9.wav the wrong extension, VF9.MP3 the
        // wrong case, and vf_9 an underscore. One file for two sentences is then refused on save.
        pick(R.id.activity_import_file_image_view_front_attach_files, "vf7.mp3", "vb9.mp3", "vf9.wav", "VF9.MP3", "vf_9.mp3");
        assertEquals("Files chosen: 1", text(R.id.activity_import_file_text_view_front_number_of_files));
        click(R.id.cell_toolbar_image_button);
        assertEquals("Choose exactly one voice file for each sentence.", toast());
        // Both names are well formed, but 8 matches neither sheet key, 7 or 9, so saving is
        // refused.
        pick(R.id.activity_import_file_image_view_front_attach_files, "vf7.mp3", "vf8.mp3");
        assertEquals("Files chosen: 2", text(R.id.activity_import_file_text_view_front_number_of_files));
        click(R.id.cell_toolbar_image_button);
        assertTrue(toast().startsWith("A voice file's number matches no sentence id"));
        // Choosing auto without a language is refused, first for the front and then for the back.
        click(R.id.activity_import_file_radio_front_auto);
        click(R.id.cell_toolbar_image_button);
        assertEquals("Choose a language for the front voices.", toast());
        click(R.id.activity_import_file_radio_front_non);
        click(R.id.activity_import_file_radio_back_auto);
        click(R.id.cell_toolbar_image_button);
        assertEquals("Choose a language for the back voices.", toast());
        click(R.id.activity_import_file_radio_back_your_file);
        // For the back, vb7 and vb9 count. vf9 has the front prefix and vb9.mp3x a longer
        // extension, so 2 are chosen.
        pick(R.id.activity_import_file_image_view_back_attach_files, "vb7.mp3", "vf9.mp3", "vb9.mp3", "vb9.mp3x");
        assertEquals("Files chosen: 2", text(R.id.activity_import_file_text_view_back_number_of_files));
        // None of the refused saves finished the screen or stored chapter A.
        assertFalse(act.isFinishing());
        assertTrue(dao.findChapterWithName("A").isEmpty());
    }

    /** Opens the screen from the home drawer. */
    private void open() {
        act = startFromDrawer(home, R.id.menu_drawer_import_excel_file, ActivityImportExcelFile.class);
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        // Two seconds of looper time let whatever the click posted, such as dialogs or toasts,
        // appear before the next check.
        idleFor(2000);
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private void pickGood() {
        pick(R.id.activity_import_file_image_view_attach_file, "good.xls");
        assertEquals("good.xls", text(R.id.activity_import_file_text_view_file_name));
    }

    /** The user taps a pick button and the picker answers with the named files. */
    private void pick(int button, String... names) {
        // The click comes first so the screen issues its picker request; the result is delivered
        // to that exact intent.
        act.findViewById(button).performClick();
        Intent data = new Intent();
        ClipData clip = null;
        for (String name : names) {
            Uri uri = Uri.parse("content://t4.picker/" + name);
            // One name goes in as the data URI. Several go into ClipData, the first creating it
            // and the rest added as items. For a single file clip stays null, so setClipData(null)
            // leaves only the data URI.
            if (names.length == 1) data.setData(uri);
            else if (clip == null) clip = ClipData.newRawUri("", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        data.setClipData(clip);
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        idle();
    }

    /** Writes an .xls for the picker (see TestSupport.xls). */
    private static void sheet(String name, String... rows) throws IOException {
        // Sheets are written into the folder Picker serves, under the name the test then picks.
        xls(new File(app().getCacheDir(), "picked/" + name), rows);
    }
}
