/*
 * Checks section handling inside a chapter opened from the home list: adding through the button,
 * editing and deleting through swiped rows, and rejecting blank or duplicate names. Renaming or
 * deleting a section moves or removes its voice folder under directory_voice, whose name has the
 * spaces replaced by underscores. A stored preference naming a chapter, and optionally a section,
 * is read and removed when a chapter opens, and the named section goes with its folder. The row,
 * dialog and toast helpers come from ChapterTest and TestSupport.
 */
package com.cyleto.voiceflashcard;

import static com.cyleto.voiceflashcard.ChapterTest.*;
import static com.cyleto.voiceflashcard.TestSupport.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.adapters.AdapterSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Sections are added, edited and deleted within a chapter opened from the home list. */
@RunWith(RobolectricTestRunner.class)
public class SectionTest {

    /** Taps the first chapter of the home list. */
    private static AdapterSection open(ActivityHome home) {
        tapRow(home.findViewById(R.id.fragment_chapter_recycler_view), 0);
        // The adapter is returned so that tests can wait on its count, because saves land after
        // the tap returns.
        return (AdapterSection) list(home).getAdapter();
    }

    private static RecyclerView list(ActivityHome home) {
        return home.findViewById(R.id.fragment_section_recycler_view);
    }

    private static void fab(ActivityHome home) {
        home.findViewById(R.id.fragment_section_floating_action_button).performClick();
        idle();
    }

    @Test
    public void addSwipeEditAndDeleteASection() throws Exception {
        int deck = chapter("Deck");
        ActivityHome home = startHome().get();
        AdapterSection adapter = open(home);
        fab(home);
        save(home, "Part One", "Back");
        // Saving is not finished when save returns, so the test waits for the row.
        waitFor(() -> adapter.getItemCount() == 1);
        // "Part One" is stored in a folder named Part_One; this file shows whether the folder
        // moves or is removed.
        File before = writeFile(file("directory_voice/Deck/Part_One/vf1.3gp"), 10);

        // A swipe with a tap 210 from the edge opens the edit form filled with the current front
        // name, and a tap at 10 asks to delete, as the checks that follow show.
        swipeAndTap(list(home), 210);
        assertEquals("Part One", front(home));
        save(home, "Part Two", "Back");
        waitFor(() -> "Part Two".equals(adapter.getEntitySections().get(0).getSection_front_name()));
        // Renaming moves the voice folder: the old folder is gone and the file is now under
        // Part_Two.
        assertFalse(before.getParentFile().exists());
        File after = file("directory_voice/Deck/Part_Two/vf1.3gp");
        assertTrue(after.exists());

        swipeAndTap(list(home), 10);
        confirm();
        waitFor(() -> adapter.getItemCount() == 0);
        assertTrue(dao().findAllSectionWithChapterId(deck).isEmpty());
        // Deleting removes the database row and the voice folder.
        assertFalse(after.getParentFile().exists());
    }

    @Test
    public void saveChecksFieldsAndDuplicatesWithinTheChapterOnly() {
        int a = chapter("A");
        // "Taken" exists only in chapter B, so it is accepted in chapter A: duplicates count only
        // within the chapter.
        section(chapter("B"), "Taken");
        ActivityHome home = startHome().get();
        AdapterSection adapter = open(home);
        fab(home);
        // An empty front name is refused with the fill-all-fields toast and nothing is saved.
        save(home, "", "b");
        assertTrue(toasted(R.string.dialog_fill_all_field));
        save(home, "Taken", "b");
        waitFor(() -> adapter.getItemCount() == 1);

        fab(home);
        save(home, "Taken", "b");
        assertTrue(toasted(R.string.dialog_isDuplicateName));
        // Underscores typed into either name are stored as hyphens, as the last check shows with
        // "a-b" and "c-d".
        save(home, "a_b", "c_d");
        waitFor(() -> adapter.getItemCount() == 2);
        // Saving the first row again under "Taken" is not a duplicate of itself, so only its back
        // name changes.
        swipeAndTap(list(home), 210);
        save(home, "Taken", "kept");
        waitFor(() -> "kept".equals(adapter.getEntitySections().get(0).getSection_back_name()));
        assertEquals(2, dao().findAllSectionWithChapterId(a).size());
        assertEquals("c-d", dao().findSectionWithFrontNameAndChapterId(a, "a-b").get(0).getSection_back_name());
    }

    @Test
    public void openingAChapterDeletesTheSectionOfAnUnfinishedImport() throws Exception {
        int deck = chapter("Deck");
        section(deck, "Gone");
        section(deck, "Kept");
        File gone = writeFile(file("directory_voice/Deck/Gone/vf1.3gp"), 10);
        File kept = writeFile(file("directory_voice/Deck/Kept/vf2.3gp"), 10);
        String key = app().getString(R.string.delete_section_key);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app());
        // A value with chapter name and id but no section deletes nothing: both sections remain,
        // and the key is still removed.
        preferences.edit().putString(key, "Deck---" + deck).commit();
        ActivityHome home = startHome().get();
        AdapterSection adapter = open(home);
        waitFor(() -> adapter.getItemCount() == 2);
        assertFalse(preferences.contains(key));

        // The second time, the import's section is gone already: there is nothing left to delete.
        for (int round = 0; round < 2; round++) {
            home.onBackPressed();
            idle();
            // With "---Gone" added, opening the chapter deletes that section and its folder,
            // leaves "Kept" and removes the key.
            preferences.edit().putString(key, "Deck---" + deck + "---Gone").commit();
            AdapterSection again = open(home);
            waitFor(() -> again.getItemCount() == 1);
            assertEquals("Kept", dao().findAllSectionWithChapterId(deck).get(0).getSection_front_name());
            assertFalse(gone.getParentFile().exists());
            assertTrue(kept.exists());
            assertFalse(preferences.contains(key));
        }
    }
}
