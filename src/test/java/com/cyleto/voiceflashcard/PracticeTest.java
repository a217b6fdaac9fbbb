/*
 * Checks a section's sentences in the auto, flash-auto, read, flash-read and manage screens,
 * reached from home through the chapter, section and training-method lists. A ShadowMediaPlayer
 * create listener records each player the app makes and whether its card was showing the back at
 * that moment. From this, playAll returns the files played in order, with "+" for those played on
 * a flipped card. data() seeds sentences whose kinds decide which ones qualify for play. open()
 * navigates to the grid once per test and then taps one mode cell. The shared StaticMediaPlayer is
 * cleared before each test so every test starts without a player.
 */
package com.cyleto.voiceflashcard;

import static com.cyleto.voiceflashcard.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.appwidget.PlayerService;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.entities.EntityVoiceFile;
import com.cyleto.voiceflashcard.service.CustomMediaPlayer;
import com.cyleto.voiceflashcard.service.MyFile;
import com.cyleto.voiceflashcard.service.StaticMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A section's sentences practised in the four play modes and managed as known. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    /**
     * Positions of the mode cells in the training-method grid, which open() checks holds five
     * cells.
     */
    private static final int AUTO = 0, FLASH_AUTO = 1, READ = 2, FLASH_READ = 3, MANAGE = 4;
    private ActivityHome home;
    /**
     * Read back after data() inserts them and indexed like its kinds; f and b build voice file
     * names from these ids.
     */
    private List<EntitySentence> sentences;
    /**
     * The list last opened; the create listener and shown() read it.
     */
    private RecyclerView cards;
    /** The players made, each with "+" when its sentence's card showed its back as it was made. */
    private final List<CustomMediaPlayer> made = new ArrayList<>();
    /**
     * Parallel to made: entry i is "+" or "" for player i.
     */
    private final List<String> flipped = new ArrayList<>();

    @Before
    public void speaker() {
        // Players left by an earlier test in this JVM would otherwise end playAll's wait loop late
        // or fail its final check.
        StaticMediaPlayer.getInstance().mediaPlayer = StaticMediaPlayer.getInstance().mediaPlayerForService = null;
        mediaPlays(2000);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Each sentence makes two players, front then back, so the player about to be added
            // belongs to card made.size() / 2: players 0 and 1 go to card 0, and players 2 and 3
            // to card 1.
            RecyclerView.ViewHolder card = cards == null ? null : cards.findViewHolderForAdapterPosition(made.size() / 2);
            View front = card == null ? null : card.itemView.findViewById(R.id.cell_play_sentence_front_constrain_layout);
            // A card whose front layout is GONE is showing its back.
            flipped.add(front != null && front.getVisibility() == View.GONE ? "+" : "");
            made.add((CustomMediaPlayer) player);
        });
    }

    @Test
    public void autoModesPlayEverySentenceFrontThenBackToTheLastAndStartAgain() throws Exception {
        data("ok", "ok", "ok", "ok");
        open(AUTO);
        // All four "ok" sentences qualify for auto play.
        assertEquals(4, cards.getAdapter().getItemCount());
        List<String> all = Arrays.asList(f(0), b(0), f(1), b(1), f(2), b(2), f(3), b(3));
        // A second play gives the same list, so auto play starts again from the first card after
        // the last.
        assertEquals(all, playAll());
        // When play ends, the list has scrolled so that the last card, position 3, is the first
        // one fully visible.
        assertEquals(3, shown());
        assertEquals(all, playAll());

        home.onBackPressed();
        idle();
        open(FLASH_AUTO);
        // Flash auto plays the same order, but each back plays while its card shows the back.
        assertEquals(Arrays.asList(f(0), b(0) + "+", f(1), b(1) + "+", f(2), b(2) + "+", f(3), b(3) + "+"), playAll());
        assertEquals(3, shown());
    }

    @Test
    public void flashAutoPlaysOnlyUnknownSentencesWithBothFilesFlippingToTheBack() throws Exception {
        data("ok", "noBack", "known", "small", "ok");
        open(FLASH_AUTO);
        // Only the two "ok" sentences qualify: "noBack" lacks a back file, "known" is marked known
        // and "small" has a 500-byte back.
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals(Arrays.asList(f(0), b(0) + "+", f(4), b(4) + "+"), playAll());
        // Position 1 is the second and last card of the two.
        assertEquals(1, shown());
    }

    @Test
    public void readListenButtonsPlayAndPauseAndFlashReadListenFlipsOnText() throws Exception {
        data("ok");
        View card = open(READ).findViewHolderForAdapterPosition(0).itemView;
        ImageView front = card.findViewById(R.id.cell_play_sentence_front_image_view);
        ImageView back = card.findViewById(R.id.cell_play_sentence_back_image_view);
        // In read mode, tapping a side's image plays that side's file and turns the image into
        // pause; a second tap pauses and restores play.
        front.performClick();
        idleFor(400);
        assertTrue(player().isPlaying());
        assertEquals(f(0), player().getFile().getName());
        assertEquals(R.drawable.public_pause, image(front));
        front.performClick();
        idleFor(400);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.public_play, image(front));
        back.performClick();
        idleFor(400);
        assertEquals(b(0), player().getFile().getName());
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.public_pause, image(back));

        home.onBackPressed();
        idle();
        card = open(FLASH_READ).findViewHolderForAdapterPosition(0).itemView;
        View frontSide = card.findViewById(R.id.cell_play_sentence_front_constrain_layout);
        View backSide = card.findViewById(R.id.cell_play_sentence_back_constrain_layout);
        // Flash read starts on the front, and tapping a side's text flips the card to the other
        // side after the wait.
        assertEquals(View.GONE, backSide.getVisibility());
        card.findViewById(R.id.cell_play_sentence_front_text_view).performClick();
        idleFor(3000);
        assertEquals(View.GONE, frontSide.getVisibility());
        assertEquals(View.VISIBLE, backSide.getVisibility());
        card.findViewById(R.id.cell_play_sentence_back_text_view).performClick();
        idleFor(3000);
        assertEquals(View.VISIBLE, frontSide.getVisibility());
        assertEquals(View.GONE, backSide.getVisibility());
    }

    @Test
    public void manageMarksKnownOnCloseRestartsPlayerAndAutoModeThenHasNothing() throws Exception {
        data("ok", "known");
        RecyclerView rows = open(MANAGE);
        // Manage lists every sentence, the known one included, and shows known sentences as
        // checked.
        assertEquals(2, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        CheckBox check = row.findViewById(R.id.cell_manage_sentence_check_box);
        assertFalse(check.isChecked());
        assertTrue(((CheckBox) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cell_manage_sentence_check_box)).isChecked());
        row.findViewById(R.id.cell_manage_sentence_image_view_front_name).performClick();
        assertEquals(f(0), player().getFile().getName());
        row.findViewById(R.id.cell_manage_sentence_image_view_back_name).performClick();
        assertEquals(b(0), player().getFile().getName());
        // Checking a row does not write to the database yet: do_you_know stays 0 until the screen
        // closes.
        check.performClick();
        assertEquals(0, dao().findSentenceWithId(sentences.get(0).getId()).getDo_you_know());

        home.onBackPressed();
        idle();
        // Closing the manage screen stores the mark and starts PlayerService with action "start".
        assertEquals(1, dao().findSentenceWithId(sentences.get(0).getId()).getDo_you_know());
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(PlayerService.class.getName(), service.getComponent().getClassName());
        assertEquals("start", service.getAction());

        // With both sentences now known, auto mode has no cards; the play button shows the
        // empty-list toast and makes no player.
        assertEquals(0, open(AUTO).getAdapter().getItemCount());
        fab().performClick();
        assertNotNull(findText(ShadowToast.getLatestToast().getView(), home.getString(R.string.fragment_play_sentence_list_empty)));
        assertNull(player());
    }

    /**
     * Chapter "My Deck", section "Unit 1" and one sentence per kind: ok, known (marked known),
     * noBack (no back file) or small (a back file under 1000 bytes).
     */
    private void data(String... kinds) throws Exception {
        // Chapter and section names match the paths MyFile builds for EntityVoiceFile, so the test
        // writes exactly where the app looks.
        int sectionId = section(chapter("My Deck"), "Unit 1");
        for (String kind : kinds) {
            EntitySentence sentence = new EntitySentence();
            sentence.setFront_sentence("front " + kind);
            sentence.setBack_sentence("back " + kind);
            sentence.setSection_id(sectionId);
            sentence.setDo_you_know(kind.equals("known") ? 1 : 0);
            dao().addSentences(sentence);
        }
        sentences = dao().findSentencesWithSectionId(sectionId);
        for (int i = 0; i < kinds.length; i++) {
            File[] files = MyFile.getInstance().getVoiceFilesForPlay(app(),
                    new EntityVoiceFile(sentences.get(i).getId(), "My Deck", "Unit 1"));
            // files[0] is the front and files[1] the back; a back of 500 bytes makes the "small"
            // kind fall out of play.
            writeFile(files[0], 2000);
            if (!kinds[i].equals("noBack")) writeFile(files[1], kinds[i].equals("small") ? 500 : 2000);
        }
    }

    /** From home: the chapter row, the section row, the toolbar's Start, then the mode's cell. */
    private RecyclerView open(int mode) {
        // Home, chapter and section are opened once per test; later calls expect the back press
        // before them to have returned to the grid.
        if (home == null) {
            home = startHome().get();
            tapRow(home.findViewById(R.id.fragment_chapter_recycler_view), 0);
            tapRow(home.findViewById(R.id.fragment_section_recycler_view), 0);
            home.textViewToolbarAction.performClick();
            idle();
            RecyclerView grid = home.findViewById(R.id.fragment_training_method_recycler_view);
            assertEquals(5, grid.getAdapter().getItemCount());
        }
        tapRow(home.findViewById(R.id.fragment_training_method_recycler_view), mode);
        RecyclerView list = home.findViewById(mode == MANAGE
                ? R.id.fragment_manage_sentence_recycler_view : R.id.fragment_play_sentence_recycler_view);
        // Auto modes are ready when the play button is shown; the other modes are ready when their
        // first row is bound.
        waitFor(() -> mode <= FLASH_AUTO ? fab().isShown() : list.findViewHolderForAdapterPosition(0) != null);
        // Stored so that the create listener and shown() read the list now on screen.
        return cards = list;
    }

    private String f(int i) {
        return "vf" + sentences.get(i).getId() + ".3gp";
    }

    private String b(int i) {
        return "vb" + sentences.get(i).getId() + ".3gp";
    }

    private static CustomMediaPlayer player() {
        return StaticMediaPlayer.getInstance().mediaPlayer;
    }

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private View fab() {
        return home.findViewById(R.id.fragment_play_sentence_floating_action_button);
    }

    private int shown() {
        // Returns -1 when no card is fully visible.
        return ((LinearLayoutManager) cards.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /** The play button is tapped and the speaker plays on until nothing more plays: what was played. */
    private List<String> playAll() {
        // Both lists are cleared so only this run's players are returned.
        made.clear();
        flipped.clear();
        fab().performClick();
        // Idles in 50 ms steps for at most 400 rounds (20 s), stopping early once the app has
        // cleared its player.
        for (int i = 0; i < 400 && player() != null; i++) idleFor(50);
        List<String> played = new ArrayList<>();
        // Joins each file name with its flip marker, for example "vb12.3gp+".
        for (int i = 0; i < made.size(); i++) played.add(made.get(i).getFile().getName() + flipped.get(i));
        // Fails if the 20 s ran out while a player was still playing.
        assertFalse("still playing after " + played, player() != null && player().isPlaying());
        return played;
    }
}
