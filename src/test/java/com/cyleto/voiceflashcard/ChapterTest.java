/*
 * Drives the home screen's chapter list under Robolectric the way a user would. The floating
 * button opens the add form, save fills both fields and taps the toolbar button, and swipeAndTap
 * opens a row's swipe buttons and taps one. Each test then checks the database through dao() and
 * the chapter's files under the app's files directory. In those folder and picture names, a
 * chapter's spaces become underscores.
 */
package com.cyleto.voiceflashcard;

import static com.cyleto.voiceflashcard.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.adapters.AdapterChapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/** Chapters are added, edited and deleted from the home list. */
@RunWith(RobolectricTestRunner.class)
public class ChapterTest {

    /**
     * Idles after the tap so the save has run before the caller checks its result.
     */
    static void save(ActivityHome home, String front, String back) {
        ((EditText) home.findViewById(R.id.fragment_add_and_edit_text_input_front_name)).setText(front);
        ((EditText) home.findViewById(R.id.fragment_add_and_edit_text_input_back_name)).setText(back);
        home.imageButtonToolbar.performClick();
        idle();
    }

    static String front(ActivityHome home) {
        return ((EditText) home.findViewById(R.id.fragment_add_and_edit_text_input_front_name)).getText().toString();
    }

    /**
     * Matches the message text anywhere in the latest toast's view.
     */
    static boolean toasted(int message) {
        return findText(ShadowToast.getLatestToast().getView(), app().getString(message)) != null;
    }

    static File file(String path) {
        return new File(app().getFilesDir(), path);
    }

    /** Swipes the first row and taps its Delete (x 10) or Edit (x 210) button. */
    static void swipeAndTap(RecyclerView list, int x) {
        swipeLeft(list, 0);
        // x is counted from the list's right edge. On a 1080 px list, x 10 hits 1070, inside
        // button 0 (880 to 1080), and x 210 hits 870, inside button 1 (680 to 880). y is 10 px
        // into the first row.
        tap(list, list.getWidth() - x, list.getChildAt(0).getTop() + 10);
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Assumes an empty list, since it waits for exactly one row.
     */
    private static AdapterChapter add(ActivityHome home, String name) {
        AdapterChapter adapter = (AdapterChapter) ((RecyclerView) home.findViewById(R.id.fragment_chapter_recycler_view)).getAdapter();
        home.findViewById(R.id.fragment_chapter_floating_action_button).performClick();
        idle();
        save(home, name, "Back");
        waitFor(() -> adapter.getItemCount() == 1);
        return adapter;
    }

    @Test
    public void addAndDeleteAChapterWithItsSectionsFilesAndPicture() throws Exception {
        ActivityHome home = startHome().get();
        AdapterChapter adapter = add(home, "My Deck");
        int id = adapter.getEntityChapters().get(0).getId();
        assertEquals("My Deck", adapter.getEntityChapters().get(0).getChapter_front_name());
        assertTrue(file("directory_chapter_image/My_Deck.png").exists());
        section(id, "Part");
        // A 10-byte voice file inside the chapter's folder for the section Part.
        File voice = writeFile(file("directory_voice/My_Deck/Part/vf1.3gp"), 10);

        swipeAndTap(home.findViewById(R.id.fragment_chapter_recycler_view), 10);
        confirm();
        waitFor(() -> adapter.getItemCount() == 0);
        assertTrue(dao().findChapterWithName("My Deck").isEmpty());
        assertTrue(dao().findAllSectionWithChapterId(id).isEmpty());
        // The whole chapter folder directory_voice/My_Deck is gone, not just the section folder.
        assertFalse(voice.getParentFile().getParentFile().exists());
        assertFalse(file("directory_chapter_image/My_Deck.png").exists());
    }

    @Test
    public void saveWarnsOnEmptyFieldAndDuplicateNameAndTurnsUnderscoresIntoDashes() {
        // Seeded before the screen starts, so the duplicate check has a name to hit.
        chapter("Taken");
        ActivityHome home = startHome().get();
        home.findViewById(R.id.fragment_chapter_floating_action_button).performClick();
        idle();
        // A back name of only spaces counts as empty.
        save(home, "New", "  ");
        assertTrue(toasted(R.string.dialog_fill_all_field));
        save(home, "Taken", "b");
        assertTrue(toasted(R.string.dialog_isDuplicateName));
        // Neither rejected save wrote a row.
        assertTrue(dao().findChapterWithName("New").isEmpty());
        assertEquals(1, dao().findChapterWithName("Taken").size());

        // Surrounding spaces are dropped and underscores become dashes in both names: " a_b " is
        // stored as "a-b" and "c_d" as "c-d".
        save(home, " a_b ", "c_d");
        assertEquals("c-d", dao().findChapterWithName("a-b").get(0).getChapter_back_name());
    }

    @Test
    public void swipeEditRenamesFolderAndPictureAndSavesAPickedPicture() throws Exception {
        ActivityHome home = startHome().get();
        AdapterChapter adapter = add(home, "Old Name");
        RecyclerView list = home.findViewById(R.id.fragment_chapter_recycler_view);
        File voice = writeFile(file("directory_voice/Old_Name/Part/vf1.3gp"), 10);

        swipeAndTap(list, 210);
        assertEquals("Old Name", front(home));
        save(home, "New Name", "Back");
        waitFor(() -> "New Name".equals(adapter.getEntityChapters().get(0).getChapter_front_name()));
        // Renaming moves the chapter's voice folder, with its contents, from Old_Name to New_Name.
        assertFalse(voice.exists());
        assertTrue(file("directory_voice/New_Name/Part/vf1.3gp").exists());
        assertFalse(file("directory_chapter_image/Old_Name.png").exists());
        String picture = file("directory_chapter_image/New_Name.png").getPath();
        // The picture saved with the new chapter is 240 px wide.
        assertEquals(240, BitmapFactory.decodeFile(picture).getWidth());

        // Edit again keeping the name, with a 300x200 picture from the device's picker.
        swipeAndTap(list, 210);
        home.findViewById(R.id.fragment_add_and_edit_image_button).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://picker/picked.png");
        // Makes the content URI readable through the resolver; receiveResult below hands it back
        // as the picker's result.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        save(home, "New Name", "Other");
        waitFor(() -> "Other".equals(adapter.getEntityChapters().get(0).getChapter_back_name()));
        // The same path now holds the picked picture, saved 120 px wide.
        assertEquals(120, BitmapFactory.decodeFile(picture).getWidth());
    }
}
