package com.cyleto.voiceflashcard;

import static com.cyleto.voiceflashcard.TestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.adapters.AdapterChapter;
import com.cyleto.voiceflashcard.service.ApplicationStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: chapters are added, edited and deleted from the home list. */
@RunWith(RobolectricTestRunner.class)
public class ChapterTest {

    @Test
    public void addSwipeEditAndDeleteAChapter() {
        ActivityHome home = startHome().get();
        RecyclerView list = home.findViewById(R.id.fragment_chapter_recycler_view);
        AdapterChapter adapter = (AdapterChapter) list.getAdapter();

        home.findViewById(R.id.fragment_chapter_floating_action_button).performClick();
        idle();
        ((EditText) home.findViewById(R.id.fragment_add_and_edit_text_input_front_name)).setText("My Deck");
        ((EditText) home.findViewById(R.id.fragment_add_and_edit_text_input_back_name)).setText("Back");
        home.imageButtonToolbar.performClick();
        waitFor(() -> adapter.getItemCount() == 1);
        assertEquals("My Deck", adapter.getEntityChapters().get(0).getChapter_front_name());
        assertTrue(adapter.getEntityChapters().get(0).getImageFile(home).exists());

        swipeLeft(list, 0);
        float y = list.getChildAt(0).getTop() + 10;
        tap(list, list.getWidth() - 10, y);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> adapter.getItemCount() == 0);
        assertTrue(ApplicationStart.db.daoPattern().findChapterWithName("My Deck").isEmpty());
    }
}
