/*
 * Checks the Room DAO against the app's database file "flash_db". The sentence helper inserts a
 * row and reads it back to learn the id the database assigned. The single test builds two chapters
 * with sections and sentences, then checks the joined player and voice-file rows, updates and
 * deletes by id. It ends by closing ApplicationStart.db and opening a new Room instance on the
 * same file, so that everything asserted there must have been written to disk.
 */
package com.cyleto.voiceflashcard;

import static com.cyleto.voiceflashcard.TestSupport.*;
import static org.junit.Assert.*;

import androidx.room.Room;

import com.cyleto.voiceflashcard.database.RoomDatabaseInit;
import com.cyleto.voiceflashcard.entities.EntityChapter;
import com.cyleto.voiceflashcard.entities.EntityPlayer;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.entities.EntityVoiceFile;
import com.cyleto.voiceflashcard.service.ApplicationStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The DAO's joins, its id rules, and the database file outliving the Room instance. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * The returned entity is the stored row found again by section id and front text, so it
     * carries the generated id. Front texts must therefore be unique within a section, or get(0)
     * may pick another row. The back text is the front with an apostrophe added, e.g. "one"
     * becomes "one'", which the join assertions expect.
     */
    private static EntitySentence sentence(int sectionId, String front, int known) {
        EntitySentence s = new EntitySentence();
        s.setFront_sentence(front);
        s.setBack_sentence(front + "'");
        s.setSection_id(sectionId);
        s.setDo_you_know(known);
        dao().addSentences(s);
        return dao().findSentencesWithSectionIdAndFrontSentence(sectionId, front).get(0);
    }

    @Test
    public void queriesJoinNamesAndMatchByIdAndTheFileStays() {
        int a = chapter("A");
        int b = chapter("B");
        assertTrue(a > 0 && b > 0 && a != b);
        int aSec = section(a, "S");
        int bSec = section(b, "S");
        int aOther = section(a, "T");
        EntitySentence unknown = sentence(aSec, "one", 0);
        EntitySentence known = sentence(aSec, "two", 1);
        EntitySentence elsewhere = sentence(bSec, "three", 0);
        // "four" sits in chapter A but section T, so findPlayers("A", "S") must filter on the
        // section name as well as the chapter name.
        sentence(aOther, "four", 0);

        // Only "one" is returned: "two" is marked known, "three" is under chapter B's S, and
        // "four" is under A's T.
        List<EntityPlayer> players = dao().findPlayers("A", "S");
        assertEquals(1, players.size());
        EntityPlayer p = players.get(0);
        assertEquals(Arrays.asList(unknown.getId(), "one", "one'", "A", "A'", "S", "S'"),
                Arrays.asList(p.getId(), p.getFront_sentence(), p.getBack_sentence(), p.getChapter_front_name(),
                        p.getChapter_back_name(), p.getSection_front_name(), p.getSection_back_name()));
        // The voice-file row is keyed by the sentence id and carries the chapter and section names
        // of B, not A's identically named section S.
        EntityVoiceFile voice = dao().findVoiceFileWithSentenceId(elsewhere.getId()).get(0);
        assertEquals(Arrays.asList(elsewhere.getId(), "B", "S"),
                Arrays.asList(voice.getId(), voice.getChapter_front_name(), voice.getSection_front_name()));
        // Section lookups are scoped to the chapter: T exists under A only.
        assertEquals(Arrays.asList("T"), dao().findSectionWithFrontNameAndChapterFrontName("A", "T"));
        assertTrue(dao().findSectionWithFrontNameAndChapterFrontName("B", "T").isEmpty());

        // Marking "two" unknown again through updateSentences makes it a player, raising the count
        // from 1 to 2.
        known.setDo_you_know(0);
        dao().updateSentences(known);
        assertEquals(2, dao().findPlayers("A", "S").size());
        // The entity has only an id and a front name set; the update matches on id, so B's row
        // becomes "C" while A keeps its own id.
        EntityChapter renamed = new EntityChapter();
        renamed.setId(b);
        renamed.setChapter_front_name("C");
        dao().updateChapters(renamed);
        assertEquals(b, dao().findChapterWithName("C").get(0).getId());
        assertEquals(a, dao().findChapterWithName("A").get(0).getId());
        EntitySection gone = new EntitySection();
        gone.setId(aOther);
        dao().deleteSections(gone);
        assertEquals(aSec, dao().findAllSectionWithChapterId(a).get(0).getId());
        assertEquals(1, dao().findAllSectionWithChapterId(a).size());

        // The app's instance is closed first. allowMainThreadQueries is required because the
        // assertions query on the test thread.
        ApplicationStart.db.close();
        RoomDatabaseInit reopened = Room.databaseBuilder(app(), RoomDatabaseInit.class, "flash_db").allowMainThreadQueries().build();
        assertEquals(2, reopened.daoPattern().findPlayers("A", "S").size());
        assertEquals(b, reopened.daoPattern().findChapterWithName("C").get(0).getId());
        reopened.close();
    }
}
