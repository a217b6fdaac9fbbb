/*
 * Gives the chapter, section and sentence screens LiveData lists straight from DaoPattern, with no
 * caching or state of its own beyond the DAO reference.
 */
package com.cyleto.voiceflashcard.database;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyleto.voiceflashcard.entities.EntityChapter;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.service.ApplicationStart;

import java.util.List;

/**
 * Live lists for the fragments; each one refreshes whenever its table changes.
 */
public class LiveViewModel extends ViewModel {
    /**
     * This is read when the ViewModel is constructed, so ApplicationStart.db must already be built
     * by then.
     */
    private final DaoPattern daoPattern = ApplicationStart.db.daoPattern();

    public LiveData<List<EntityChapter>> getListLiveDataEntityChapter() {
        return daoPattern.findAllLiveChapters();
    }

    public LiveData<List<EntitySection>> getListLiveDataEntitySection(int chapterId) {
        return daoPattern.findAllLiveChapterSection(chapterId);
    }

    public LiveData<List<EntitySentence>> getListLiveDataEntitySentence(int sectionId) {
        return daoPattern.findAllLiveSectionSentences(sectionId);
    }

    /**
     * doYouKnow is passed through unchanged as the DAO's do_you_know argument.
     */
    public LiveData<List<EntitySentence>> getListLiveDataEntitySentence(int sectionId, int doYouKnow) {
        return daoPattern.findAllLiveSectionSentences(sectionId, doYouKnow);
    }
}
