/*
 * Lists every read and write the app makes on the chapters, sections and sentences tables, which
 * RoomDatabaseInit exposes through daoPattern(). Writes take entities. Reads come back either as
 * plain lists computed at the call, or as LiveData that LiveViewModel hands to the screens.
 * Sections point to chapters by chapter_id and sentences point to sections by section_id, but the
 * schema has no foreign keys. Removing a parent therefore leaves its children unless they are
 * deleted too.
 */
package com.cyleto.voiceflashcard.database;

import androidx.lifecycle.LiveData;

import com.cyleto.voiceflashcard.entities.EntityChapter;
import com.cyleto.voiceflashcard.entities.EntityPlayer;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.entities.EntityVoiceFile;

import java.util.List;

/**
 * Data access for the chapters, sections and sentences tables; DaoPattern_Impl holds the SQL.
 */
public interface DaoPattern {
    /**
     * The varargs and List forms of a write take the same rows; a caller uses whichever it already
     * holds.
     */
    void addSentences(EntitySentence... entities);

    void addSentences(List<EntitySentence> entity);

    void addSections(EntitySection... entities);

    void addChapters(EntityChapter... entities);

    void deleteSentences(EntitySentence... entities);

    void deleteSections(EntitySection... entities);

    void deleteChapters(EntityChapter... entities);

    void updateSentences(EntitySentence... entities);

    void updateSentences(List<EntitySentence> entity);

    void updateSections(EntitySection... entities);

    void updateChapters(EntityChapter... entities);

    EntitySentence findSentenceWithId(int id);

    LiveData<List<EntitySentence>> findAllLiveSectionSentences(int section_id, int do_you_know);

    LiveData<List<EntitySentence>> findAllLiveSectionSentences(int section_id);

    List<EntitySentence> findSentencesWithSectionId(int section_id);

    List<EntitySentence> findSentencesWithSectionIdAndFrontSentence(int section_id, String front_sentence);

    LiveData<List<EntitySection>> findAllLiveChapterSection(int chapter_id);

    List<EntitySection> findAllSectionWithChapterId(int chapter_id);

    List<EntitySection> findSectionWithFrontNameAndChapterId(int chapter_id, String section_front_name);

    List<String> findSectionWithFrontNameAndChapterFrontName(String chapter_front_name, String section_front_name);

    LiveData<List<EntityChapter>> findAllLiveChapters();

    List<EntityChapter> findChapterWithName(String chapter_front_name);

    /**
     * EntityPlayer and EntityVoiceFile have no table of their own in the schema, so these results
     * are built from the three tables.
     */
    List<EntityPlayer> findPlayers(String chapter_front_name, String section_front_name);

    List<EntityVoiceFile> findVoiceFileWithSentenceId(int id);
}
