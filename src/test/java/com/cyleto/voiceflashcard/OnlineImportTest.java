/*
 * Drives the online import screen, which lists chapters and sections from a library folder. The
 * first test uses the sample library that it compares against under stubs/sample. The second sets
 * the system property to a folder it builds in the cache, holding database.json, a chapter .xls
 * and voice files. The tests choose a row in each recycler view, tap save, and check the stored
 * rows, the delete_section_key preference, and the copied or spoken voice files. tearDown clears
 * the property so later tests fall back to the default library. A third test binds the chapter
 * adapter directly to check how images are set on a reused cell.
 */
package com.cyleto.voiceflashcard;

import static com.cyleto.voiceflashcard.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.activities.ActivityImport;
import com.cyleto.voiceflashcard.adapters.AdapterCellVertical;
import com.cyleto.voiceflashcard.database.DaoPattern;
import com.cyleto.voiceflashcard.entities.EntityChapter;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntitySentence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** A chapter's section is imported from the online library (the folder stubs/ reads). */
@RunWith(RobolectricTestRunner.class)
public class OnlineImportTest {
    /**
     * System property naming the library folder; set in the second test and cleared in tearDown.
     */
    private static final String LIBRARY = "voiceflashcard.library";
    private ActivityHome home;
    private ActivityImport act;
    private DaoPattern dao;

    @Before
    public void setUp() {
        home = startHome().get();
        dao = dao();
    }

    @After
    public void tearDown() {
        System.clearProperty(LIBRARY);
    }

    @Test
    public void downloadsTheSampleSection() throws Exception {
        open();
        RecyclerView chapters = act.findViewById(R.id.activity_import_chapter_recycler_view);
        RecyclerView sections = act.findViewById(R.id.activity_import_section_recycler_view);
        assertEquals(1, chapters.getAdapter().getItemCount());
        // Tapping a row fills the matching text input and loads that chapter's sections.
        tapRow(chapters, 0);
        assertEquals("Daily Words", text(R.id.activity_import_text_input_chapter));
        assertEquals(1, sections.getAdapter().getItemCount());
        tapRow(sections, 0);
        assertEquals("Greetings", text(R.id.activity_import_text_input_section));
        act.findViewById(R.id.cell_toolbar_image_button).performClick();
        idle();

        EntityChapter chapter = dao.findChapterWithName("Daily Words").get(0);
        EntitySection section = dao.findSectionWithFrontNameAndChapterId(chapter.getId(), "Greetings").get(0);
        List<EntitySentence> sentences = dao.findSentencesWithSectionId(section.getId());
        assertEquals(3, sentences.size());
        assertEquals("Hello", sentences.get(0).getFront_sentence());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
        // While voices are still missing, the preference holds chapter name, chapter id and
        // section name joined by "---", e.g. "Daily Words---12---Greetings" for id 12. It is
        // expected to be cleared once every voice exists.
        assertEquals("Daily Words---" + chapter.getId() + "---Greetings", prefs.getString("delete_section_key", null));
        File sample = new File("stubs/sample");
        // Spaces in the chapter name become underscores in the image and voice folder names.
        assertSameBytes(new File(sample, "directory_chapter_image/Daily_Words.png"), chapter.getImageFile(act));
        File remote = new File(sample, "directory_voice/Daily_Words/Greetings");
        File local = new File(act.getFilesDir(), "directory_voice/Daily_Words/Greetings");
        int hello = sentences.get(0).getId();
        // The remote file keyed 1, the sentence's first column in the sheet, becomes a local file
        // named by the stored id with identical bytes.
        assertSameBytes(new File(remote, "vf1.mp3"), new File(local, "vf" + hello + ".3gp"));
        assertSameBytes(new File(remote, "vb1.mp3"), new File(local, "vb" + hello + ".3gp"));
        assertFalse(act.isFinishing());
        // Two speech writes produce the voices the library lacks. After them every sentence has a
        // front voice, the preference is empty, and the screen finishes.
        speechEngineWrites(2000);
        speechEngineWrites(2000);
        for (EntitySentence s : sentences) assertTrue(new File(local, "vf" + s.getId() + ".3gp").exists());
        assertNull(prefs.getString("delete_section_key", null));
        assertTrue(act.isFinishing());
    }

    @Test
    public void importsOnlyTheChosenSectionAndReplacesItOnReimport() throws Exception {
        File library = new File(app().getCacheDir(), "library");
        // Chapter 4 owns Airport and Hotel; section 3 belongs to chapter 9, so the section list
        // must show only 2 rows.
        Files.write(writeFile(new File(library, "database.json"), 0).toPath(), ("{\"chapters\":[{\"id\":4,"
                + "\"chapter_front_name\":\"Travel\",\"chapter_back_name\":\"Safar\"}],\"sections\":["
                + "{\"id\":1,\"chapter_id\":4,\"section_front_name\":\"Airport\",\"section_back_name\":\"a\"},"
                + "{\"id\":2,\"chapter_id\":4,\"section_front_name\":\"Hotel\",\"section_back_name\":\"h\"},"
                + "{\"id\":3,\"chapter_id\":9,\"section_front_name\":\"Other\",\"section_back_name\":\"o\"}]}").getBytes());
        // The sheet holds more than the chosen section: Airport (5), Hotel (8, the non-numeric x,
        // 9) and Beach (11). Only Hotel's rows 8 and 9 may be stored.
        xls(new File(library, "directory_chapter_excel/Travel.xls"), "c|**Travel|Safar", "s|*Airport|a", "5|Gate|g",
                "s2|*Hotel|h", "8|Room|otagh", "x|Note|n", "9|Room|kelid", "s3|*Beach|b", "11|Sand|s");
        File remote = new File(library, "directory_voice/Travel/Hotel");
        // Key 8 has both voices but key 9 only a back voice, so its front must be spoken.
        // Airport's voice must not be copied.
        writeFile(new File(remote, "vf8.mp3"), 80);
        writeFile(new File(remote, "vb8.mp3"), 81);
        writeFile(new File(remote, "vb9.mp3"), 91);
        writeFile(new File(library, "directory_voice/Travel/Airport/vf5.mp3"), 50);
        System.setProperty(LIBRARY, library.getPath());
        File local = new File(app().getFilesDir(), "directory_voice/Travel/Hotel");

        // Ids from the previous round, used to check that the reimport removed their voice files.
        int[] oldIds = null;
        for (int round = 0; round < 2; round++) {
            open();
            act.findViewById(R.id.cell_toolbar_image_button).performClick();
            idle();
            // Saving is refused until a chapter, and then a section, is chosen.
            assertEquals("Choose a chapter first.", toast());
            RecyclerView sections = act.findViewById(R.id.activity_import_section_recycler_view);
            tapRow(act.findViewById(R.id.activity_import_chapter_recycler_view), 0);
            assertEquals(2, sections.getAdapter().getItemCount());
            act.findViewById(R.id.cell_toolbar_image_button).performClick();
            idle();
            assertEquals("Choose a section first.", toast());
            // Row 1 is Hotel, the second section of chapter 4.
            tapRow(sections, 1);
            assertEquals("Hotel", text(R.id.activity_import_text_input_section));
            act.findViewById(R.id.cell_toolbar_image_button).performClick();
            idle();
            // One speech write makes the single missing voice, the front of key 9.
            speechEngineWrites(2000);
            assertTrue(act.isFinishing());

            List<EntityChapter> chapters = dao.findChapterWithName("Travel");
            // After both rounds there is still one chapter holding only Hotel, so the reimport
            // replaced the section instead of adding a copy.
            assertEquals(1, chapters.size());
            List<EntitySection> stored = dao.findAllSectionWithChapterId(chapters.get(0).getId());
            assertEquals(1, stored.size());
            assertEquals("Hotel", stored.get(0).getSection_front_name());
            List<EntitySentence> sentences = dao.findSentencesWithSectionId(stored.get(0).getId());
            assertEquals(2, sentences.size());
            assertEquals("Room", sentences.get(0).getFront_sentence());
            assertEquals("kelid", sentences.get(1).getBack_sentence());
            int room = sentences.get(0).getId(), key = sentences.get(1).getId();
            assertEquals(80, new File(local, "vf" + room + ".3gp").length());
            assertEquals(81, new File(local, "vb" + room + ".3gp").length());
            assertEquals(91, new File(local, "vb" + key + ".3gp").length());
            assertTrue(new File(local, "vf" + key + ".3gp").exists());
            if (oldIds != null) {
                // The first round's files for both sentences are gone after the reimport.
                assertFalse(new File(local, "vf" + oldIds[0] + ".3gp").exists());
                assertFalse(new File(local, "vb" + oldIds[1] + ".3gp").exists());
            }
            oldIds = new int[]{room, key};
        }
    }

    @Test
    public void aReusedChapterCellShowsOnlyItsOwnImage() {
        // Neither chapter has an id; only "Daily Words" has an image in the default library.
        EntityChapter withImage = new EntityChapter(), without = new EntityChapter();
        withImage.setChapter_front_name("Daily Words");
        without.setChapter_front_name("No Picture");
        AdapterCellVertical adapter = new AdapterCellVertical();
        adapter.setEntityChapters(Arrays.asList(withImage, without));
        AdapterCellVertical.ViewHolderChapter cell = adapter.onCreateViewHolder(new FrameLayout(app()), 0);
        ImageView image = cell.itemView.findViewById(R.id.cell_vertical_image_view);
        // The image arrives after idle, as a BitmapDrawable.
        adapter.onBindViewHolder(cell, 0);
        idle();
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The cell is bound to 0 and at once to 1 before idling. A late image for 0 must not
        // replace the placeholder now shown for "No Picture".
        adapter.onBindViewHolder(cell, 0);
        adapter.onBindViewHolder(cell, 1);
        idle();
        assertEquals(R.drawable.public_no_chapter_image, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Opens the screen from the home drawer; the library's answer arrives on the main looper. */
    private void open() {
        act = startFromDrawer(home, R.id.menu_drawer_import, ActivityImport.class);
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static void assertSameBytes(File expected, File actual) throws IOException {
        assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }
}
