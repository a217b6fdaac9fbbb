/*
 * Implements DaoPattern on a RoomDatabase, mapping chapters, sections and sentences to and from
 * SQLite rows. The three levels are linked by `sections.chapter_id` and `sentences.section_id`.
 * The constructor builds one reusable statement adapter per table and operation, and every write
 * method runs its adapter call inside its own transaction, so a batch commits or rolls back as a
 * whole. Read methods bind their arguments into a pooled RoomSQLiteQuery and copy each cursor row
 * into a new entity, closing the cursor and releasing the query in finally blocks. The LiveData
 * finders give the query to Room's invalidation tracker, which reruns it whenever the named table
 * changes.
 */
package com.cyleto.voiceflashcard.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cyleto.voiceflashcard.entities.EntityChapter;
import com.cyleto.voiceflashcard.entities.EntityPlayer;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.entities.EntityVoiceFile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DaoPattern_Impl implements DaoPattern {
  /**
   * Shared by every adapter and query below; its transaction calls and invalidation tracker are
   * what tie writes and LiveData reads together.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the sentence INSERT once and reuses it for every element of a batch passed to
   * insert().
   */
  private final EntityInsertionAdapter<EntitySentence> __insertionAdapterOfEntitySentence;

  /**
   * Same insert role for the sections table, with four bound columns instead of five.
   */
  private final EntityInsertionAdapter<EntitySection> __insertionAdapterOfEntitySection;

  /**
   * Insert adapter for chapters, which carry no parent key.
   */
  private final EntityInsertionAdapter<EntityChapter> __insertionAdapterOfEntityChapter;

  /**
   * The deletion adapters bind only the entity's id, so the other fields of the passed object play
   * no part in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<EntitySentence> __deletionAdapterOfEntitySentence;

  private final EntityDeletionOrUpdateAdapter<EntitySection> __deletionAdapterOfEntitySection;

  private final EntityDeletionOrUpdateAdapter<EntityChapter> __deletionAdapterOfEntityChapter;

  /**
   * The update adapters rewrite every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<EntitySentence> __updateAdapterOfEntitySentence;

  private final EntityDeletionOrUpdateAdapter<EntitySection> __updateAdapterOfEntitySection;

  private final EntityDeletionOrUpdateAdapter<EntityChapter> __updateAdapterOfEntityChapter;

  /**
   * Builds all nine adapters up front. In each adapter, the order of the bind calls must stay in
   * step with the ? positions in its SQL string; moving a column in one without the other would
   * write values into the wrong columns.
   */
  public DaoPattern_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntitySentence = new EntityInsertionAdapter<EntitySentence>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity that was never saved (id 0) does
        // not insert a literal 0 key. OR ABORT makes a constraint conflict throw, which the
        // calling method's transaction then rolls back.
        return "INSERT OR ABORT INTO `sentences` (`id`,`front_sentence`,`back_sentence`,`section_id`,`do_you_know`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySentence value) {
        // Bound positions 1 to 5 follow the column list in the INSERT: id, front text, back text,
        // section_id, do_you_know.
        stmt.bindLong(1, value.getId());
        // Null text is bound as SQL NULL explicitly rather than passed to bindString.
        if (value.getFront_sentence() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFront_sentence());
        }
        if (value.getBack_sentence() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBack_sentence());
        }
        // section_id is bound as a plain number with no nullif, so a sentence whose section_id is
        // 0 is stored with 0, not NULL.
        stmt.bindLong(4, value.getSection_id());
        stmt.bindLong(5, value.getDo_you_know());
      }
    };
    this.__insertionAdapterOfEntitySection = new EntityInsertionAdapter<EntitySection>(__db) {
      @Override
      public String createQuery() {
        // Same pattern as sentences: position 1 goes through nullif, and chapter_id at position 4
        // is stored as given.
        return "INSERT OR ABORT INTO `sections` (`id`,`section_front_name`,`section_back_name`,`chapter_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySection value) {
        stmt.bindLong(1, value.getId());
        if (value.getSection_front_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSection_front_name());
        }
        if (value.getSection_back_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSection_back_name());
        }
        stmt.bindLong(4, value.getChapter_id());
      }
    };
    this.__insertionAdapterOfEntityChapter = new EntityInsertionAdapter<EntityChapter>(__db) {
      @Override
      public String createQuery() {
        // Only three columns; positions 2 and 3 may be NULL when the names are null.
        return "INSERT OR ABORT INTO `chapters` (`id`,`chapter_front_name`,`chapter_back_name`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityChapter value) {
        stmt.bindLong(1, value.getId());
        if (value.getChapter_front_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChapter_front_name());
        }
        if (value.getChapter_back_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChapter_back_name());
        }
      }
    };
    this.__deletionAdapterOfEntitySentence = new EntityDeletionOrUpdateAdapter<EntitySentence>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone; an entity whose id is not in the table deletes nothing and raises
        // no error.
        return "DELETE FROM `sentences` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySentence value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfEntitySection = new EntityDeletionOrUpdateAdapter<EntitySection>(__db) {
      @Override
      public String createQuery() {
        // Same id-only match for sections. Nothing here removes the sentences that point at the
        // section.
        return "DELETE FROM `sections` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySection value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfEntityChapter = new EntityDeletionOrUpdateAdapter<EntityChapter>(__db) {
      @Override
      public String createQuery() {
        // Deletes just the chapter row; any cleanup of rows referring to it depends on the schema,
        // not on this statement.
        return "DELETE FROM `chapters` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityChapter value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfEntitySentence = new EntityDeletionOrUpdateAdapter<EntitySentence>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice, once in SET and once in WHERE, both bound from getId(), so the row
        // keeps its key. Example: a sentence with id 7 and do_you_know 1 runs SET
        // id=7,…,do_you_know=1 WHERE id=7.
        return "UPDATE OR ABORT `sentences` SET `id` = ?,`front_sentence` = ?,`back_sentence` = ?,`section_id` = ?,`do_you_know` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySentence value) {
        stmt.bindLong(1, value.getId());
        if (value.getFront_sentence() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFront_sentence());
        }
        if (value.getBack_sentence() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBack_sentence());
        }
        stmt.bindLong(4, value.getSection_id());
        stmt.bindLong(5, value.getDo_you_know());
        // Position 6 is the WHERE key; it must be the same id as position 1 or the update would
        // move the row to a new key.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__updateAdapterOfEntitySection = new EntityDeletionOrUpdateAdapter<EntitySection>(__db) {
      @Override
      public String createQuery() {
        // Five placeholders: four SET values, then the WHERE id at position 5.
        return "UPDATE OR ABORT `sections` SET `id` = ?,`section_front_name` = ?,`section_back_name` = ?,`chapter_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySection value) {
        stmt.bindLong(1, value.getId());
        if (value.getSection_front_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSection_front_name());
        }
        if (value.getSection_back_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSection_back_name());
        }
        stmt.bindLong(4, value.getChapter_id());
        // The WHERE key for the section update, the same value bound at position 1.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__updateAdapterOfEntityChapter = new EntityDeletionOrUpdateAdapter<EntityChapter>(__db) {
      @Override
      public String createQuery() {
        // Four placeholders: id, two names, then the WHERE id.
        return "UPDATE OR ABORT `chapters` SET `id` = ?,`chapter_front_name` = ?,`chapter_back_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityChapter value) {
        stmt.bindLong(1, value.getId());
        if (value.getChapter_front_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChapter_front_name());
        }
        if (value.getChapter_back_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChapter_back_name());
        }
        // The WHERE key for the chapter update.
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public void addSentences(EntitySentence... entities) {
    // Room's check that this blocking call is not made from inside a coroutine-based transaction;
    // the same guard opens every read and write method here except the LiveData ones.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the INSERT once per element. If, say, the second of three sentences violates a
      // constraint, the exception skips setTransactionSuccessful, and endTransaction rolls back
      // the first insert too.
      __insertionAdapterOfEntitySentence.insert(entities);
      // Marks the transaction for commit; reached only when every row was inserted.
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction on both paths: it commits if marked successful and rolls back
      // otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public void addSentences(List<EntitySentence> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntitySentence.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addSections(EntitySection... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntitySection.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addChapters(EntityChapter... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityChapter.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSentences(EntitySentence... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEntitySentence.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSections(EntitySection... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEntitySection.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChapters(EntityChapter... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEntityChapter.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSentences(EntitySentence... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntitySentence.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSentences(List<EntitySentence> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntitySentence.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSections(EntitySection... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntitySection.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChapters(EntityChapter... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityChapter.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public EntitySentence findSentenceWithId(int id) {
    // LIKE on a bound integer compares text forms, and with no wildcard characters this is an
    // exact match: 7 matches id 7 but not 17.
    final String _sql = "SELECT `sentences`.`id` AS `id`, `sentences`.`front_sentence` AS `front_sentence`, `sentences`.`back_sentence` AS `back_sentence`, `sentences`.`section_id` AS `section_id`, `sentences`.`do_you_know` AS `do_you_know` FROM sentences WHERE id like ? ";
    // acquire takes a query from Room's pool, sized for one argument; the release in the finally
    // block returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil to hand back the live cursor rather than copy it into memory; null means
    // there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once before reading; a missing column throws instead
      // of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFrontSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "front_sentence");
      final int _cursorIndexOfBackSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "back_sentence");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "section_id");
      final int _cursorIndexOfDoYouKnow = CursorUtil.getColumnIndexOrThrow(_cursor, "do_you_know");
      final EntitySentence _result;
      // Only the first row is read. An empty result yields null, which callers must check before
      // use.
      if(_cursor.moveToFirst()) {
        _result = new EntitySentence();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setFront_sentence(_cursor.getString(_cursorIndexOfFrontSentence));
        _result.setBack_sentence(_cursor.getString(_cursorIndexOfBackSentence));
        _result.setSection_id(_cursor.getInt(_cursorIndexOfSectionId));
        _result.setDo_you_know(_cursor.getInt(_cursorIndexOfDoYouKnow));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing and releasing in finally frees the cursor and returns the pooled query even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<EntitySentence>> findAllLiveSectionSentences(int section_id, int do_you_know) {
    final String _sql = "SELECT `sentences`.`id` AS `id`, `sentences`.`front_sentence` AS `front_sentence`, `sentences`.`back_sentence` AS `back_sentence`, `sentences`.`section_id` AS `section_id`, `sentences`.`do_you_know` AS `do_you_know` FROM sentences WHERE section_id like ? AND do_you_know like ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, section_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, do_you_know);
    // The tracker watches the sentences table; false means the query is not wrapped in a
    // transaction. call() runs on Room's query executor when the LiveData gains an active observer
    // and again after each invalidation.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sentences"}, false, new Callable<List<EntitySentence>>() {
      @Override
      public List<EntitySentence> call() throws Exception {
        // Each rerun opens a fresh cursor on the same bound statement, so the argument values
        // fixed at creation stay in force for the life of the LiveData.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFrontSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "front_sentence");
          final int _cursorIndexOfBackSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "back_sentence");
          final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "section_id");
          final int _cursorIndexOfDoYouKnow = CursorUtil.getColumnIndexOrThrow(_cursor, "do_you_know");
          // The list is pre-sized to the row count, so it does not need to grow while rows are
          // added.
          final List<EntitySentence> _result = new ArrayList<EntitySentence>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EntitySentence _item;
            _item = new EntitySentence();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setFront_sentence(_cursor.getString(_cursorIndexOfFrontSentence));
            _item.setBack_sentence(_cursor.getString(_cursorIndexOfBackSentence));
            _item.setSection_id(_cursor.getInt(_cursorIndexOfSectionId));
            _item.setDo_you_know(_cursor.getInt(_cursorIndexOfDoYouKnow));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement has to outlive this call because
          // later invalidations reuse it.
          _cursor.close();
        }
      }

      // The statement is returned to the pool only when the callable is garbage collected, since
      // every rerun needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<EntitySentence>> findAllLiveSectionSentences(int section_id) {
    final String _sql = "SELECT `sentences`.`id` AS `id`, `sentences`.`front_sentence` AS `front_sentence`, `sentences`.`back_sentence` AS `back_sentence`, `sentences`.`section_id` AS `section_id`, `sentences`.`do_you_know` AS `do_you_know` FROM sentences WHERE section_id like ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, section_id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"sentences"}, false, new Callable<List<EntitySentence>>() {
      @Override
      public List<EntitySentence> call() throws Exception {
        // A fresh cursor for each rerun, mapped with the same five columns as the filtered
        // variant.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFrontSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "front_sentence");
          final int _cursorIndexOfBackSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "back_sentence");
          final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "section_id");
          final int _cursorIndexOfDoYouKnow = CursorUtil.getColumnIndexOrThrow(_cursor, "do_you_know");
          final List<EntitySentence> _result = new ArrayList<EntitySentence>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EntitySentence _item;
            _item = new EntitySentence();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setFront_sentence(_cursor.getString(_cursorIndexOfFrontSentence));
            _item.setBack_sentence(_cursor.getString(_cursorIndexOfBackSentence));
            _item.setSection_id(_cursor.getInt(_cursorIndexOfSectionId));
            _item.setDo_you_know(_cursor.getInt(_cursorIndexOfDoYouKnow));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the shared statement once the callable is collected, as in the filtered
        // variant.
        _statement.release();
      }
    });
  }

  @Override
  public List<EntitySentence> findSentencesWithSectionId(int section_id) {
    final String _sql = "SELECT `sentences`.`id` AS `id`, `sentences`.`front_sentence` AS `front_sentence`, `sentences`.`back_sentence` AS `back_sentence`, `sentences`.`section_id` AS `section_id`, `sentences`.`do_you_know` AS `do_you_know` FROM sentences WHERE section_id like ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, section_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFrontSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "front_sentence");
      final int _cursorIndexOfBackSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "back_sentence");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "section_id");
      final int _cursorIndexOfDoYouKnow = CursorUtil.getColumnIndexOrThrow(_cursor, "do_you_know");
      final List<EntitySentence> _result = new ArrayList<EntitySentence>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntitySentence _item;
        _item = new EntitySentence();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setFront_sentence(_cursor.getString(_cursorIndexOfFrontSentence));
        _item.setBack_sentence(_cursor.getString(_cursorIndexOfBackSentence));
        _item.setSection_id(_cursor.getInt(_cursorIndexOfSectionId));
        _item.setDo_you_know(_cursor.getInt(_cursorIndexOfDoYouKnow));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntitySentence> findSentencesWithSectionIdAndFrontSentence(int section_id,
      String front_sentence) {
    // Text LIKE in SQLite ignores ASCII case and treats % and _ as wildcards, so "Hello" matches a
    // stored "hello", and a % in the argument matches any run of characters.
    final String _sql = "SELECT `sentences`.`id` AS `id`, `sentences`.`front_sentence` AS `front_sentence`, `sentences`.`back_sentence` AS `back_sentence`, `sentences`.`section_id` AS `section_id`, `sentences`.`do_you_know` AS `do_you_know` FROM sentences WHERE section_id like ?  AND front_sentence like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, section_id);
    _argIndex = 2;
    // A null argument binds NULL, and `front_sentence LIKE NULL` is never true, so the result is
    // then an empty list.
    if (front_sentence == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, front_sentence);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFrontSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "front_sentence");
      final int _cursorIndexOfBackSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "back_sentence");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "section_id");
      final int _cursorIndexOfDoYouKnow = CursorUtil.getColumnIndexOrThrow(_cursor, "do_you_know");
      final List<EntitySentence> _result = new ArrayList<EntitySentence>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntitySentence _item;
        _item = new EntitySentence();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setFront_sentence(_cursor.getString(_cursorIndexOfFrontSentence));
        _item.setBack_sentence(_cursor.getString(_cursorIndexOfBackSentence));
        _item.setSection_id(_cursor.getInt(_cursorIndexOfSectionId));
        _item.setDo_you_know(_cursor.getInt(_cursorIndexOfDoYouKnow));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<EntitySection>> findAllLiveChapterSection(int chapter_id) {
    final String _sql = "SELECT `sections`.`id` AS `id`, `sections`.`section_front_name` AS `section_front_name`, `sections`.`section_back_name` AS `section_back_name`, `sections`.`chapter_id` AS `chapter_id` FROM sections WHERE chapter_id like ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chapter_id);
    // Only the sections table is watched, so edits to chapters alone do not trigger a rerun.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sections"}, false, new Callable<List<EntitySection>>() {
      @Override
      public List<EntitySection> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSectionFrontName = CursorUtil.getColumnIndexOrThrow(_cursor, "section_front_name");
          final int _cursorIndexOfSectionBackName = CursorUtil.getColumnIndexOrThrow(_cursor, "section_back_name");
          final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
          final List<EntitySection> _result = new ArrayList<EntitySection>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EntitySection _item;
            _item = new EntitySection();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setSection_front_name(_cursor.getString(_cursorIndexOfSectionFrontName));
            _item.setSection_back_name(_cursor.getString(_cursorIndexOfSectionBackName));
            _item.setChapter_id(_cursor.getInt(_cursorIndexOfChapterId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<EntitySection> findAllSectionWithChapterId(int chapter_id) {
    final String _sql = "SELECT `sections`.`id` AS `id`, `sections`.`section_front_name` AS `section_front_name`, `sections`.`section_back_name` AS `section_back_name`, `sections`.`chapter_id` AS `chapter_id` FROM sections WHERE chapter_id like ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chapter_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSectionFrontName = CursorUtil.getColumnIndexOrThrow(_cursor, "section_front_name");
      final int _cursorIndexOfSectionBackName = CursorUtil.getColumnIndexOrThrow(_cursor, "section_back_name");
      final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
      final List<EntitySection> _result = new ArrayList<EntitySection>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntitySection _item;
        _item = new EntitySection();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setSection_front_name(_cursor.getString(_cursorIndexOfSectionFrontName));
        _item.setSection_back_name(_cursor.getString(_cursorIndexOfSectionBackName));
        _item.setChapter_id(_cursor.getInt(_cursorIndexOfChapterId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntitySection> findSectionWithFrontNameAndChapterId(int chapter_id,
      String section_front_name) {
    final String _sql = "SELECT `sections`.`id` AS `id`, `sections`.`section_front_name` AS `section_front_name`, `sections`.`section_back_name` AS `section_back_name`, `sections`.`chapter_id` AS `chapter_id` FROM sections WHERE chapter_id like ? and section_front_name like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chapter_id);
    _argIndex = 2;
    // A null name binds NULL, so no section can match and the list comes back empty.
    if (section_front_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, section_front_name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSectionFrontName = CursorUtil.getColumnIndexOrThrow(_cursor, "section_front_name");
      final int _cursorIndexOfSectionBackName = CursorUtil.getColumnIndexOrThrow(_cursor, "section_back_name");
      final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
      final List<EntitySection> _result = new ArrayList<EntitySection>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntitySection _item;
        _item = new EntitySection();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setSection_front_name(_cursor.getString(_cursorIndexOfSectionFrontName));
        _item.setSection_back_name(_cursor.getString(_cursorIndexOfSectionBackName));
        _item.setChapter_id(_cursor.getInt(_cursorIndexOfChapterId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> findSectionWithFrontNameAndChapterFrontName(String chapter_front_name,
      String section_front_name) {
    // The comma join with sections.chapter_id = chapters.id pairs each section with its chapter.
    // Both names are matched with LIKE, so a null argument gives no rows.
    final String _sql = "SELECT section_front_name FROM sections, chapters WHERE sections.chapter_id = chapters.id and chapter_front_name like ? and section_front_name like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (chapter_front_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapter_front_name);
    }
    _argIndex = 2;
    if (section_front_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, section_front_name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No entity is built here; each row carries only the one selected column.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Column 0 is section_front_name, the only column in the SELECT list.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<EntityChapter>> findAllLiveChapters() {
    final String _sql = "SELECT `chapters`.`id` AS `id`, `chapters`.`chapter_front_name` AS `chapter_front_name`, `chapters`.`chapter_back_name` AS `chapter_back_name` FROM chapters";
    // Zero arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"chapters"}, false, new Callable<List<EntityChapter>>() {
      @Override
      public List<EntityChapter> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChapterFrontName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_front_name");
          final int _cursorIndexOfChapterBackName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_back_name");
          final List<EntityChapter> _result = new ArrayList<EntityChapter>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EntityChapter _item;
            _item = new EntityChapter();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setChapter_front_name(_cursor.getString(_cursorIndexOfChapterFrontName));
            _item.setChapter_back_name(_cursor.getString(_cursorIndexOfChapterBackName));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<EntityChapter> findChapterWithName(String chapter_front_name) {
    final String _sql = "SELECT `chapters`.`id` AS `id`, `chapters`.`chapter_front_name` AS `chapter_front_name`, `chapters`.`chapter_back_name` AS `chapter_back_name` FROM chapters WHERE chapter_front_name like ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chapter_front_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapter_front_name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChapterFrontName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_front_name");
      final int _cursorIndexOfChapterBackName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_back_name");
      final List<EntityChapter> _result = new ArrayList<EntityChapter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityChapter _item;
        _item = new EntityChapter();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setChapter_front_name(_cursor.getString(_cursorIndexOfChapterFrontName));
        _item.setChapter_back_name(_cursor.getString(_cursorIndexOfChapterBackName));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityPlayer> findPlayers(String chapter_front_name, String section_front_name) {
    // Only sentences with do_you_know = 0 are returned, so marking a sentence with any other value
    // drops it from this list. The two WHERE equalities link sentences to their section and
    // sections to their chapter.
    final String _sql = "SELECT sentences.id, front_sentence, back_sentence, chapter_front_name, chapter_back_name,section_front_name, section_back_name  FROM chapters, sections, sentences where sections.chapter_id = chapters.id and sentences.section_id = sections.id and sentences.do_you_know = 0 and chapters.chapter_front_name like ? and sections.section_front_name like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (chapter_front_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapter_front_name);
    }
    _argIndex = 2;
    if (section_front_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, section_front_name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The SELECT item sentences.id carries no alias, and its column is looked up by the name id.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFrontSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "front_sentence");
      final int _cursorIndexOfBackSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "back_sentence");
      final int _cursorIndexOfChapterFrontName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_front_name");
      final int _cursorIndexOfChapterBackName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_back_name");
      final int _cursorIndexOfSectionFrontName = CursorUtil.getColumnIndexOrThrow(_cursor, "section_front_name");
      final int _cursorIndexOfSectionBackName = CursorUtil.getColumnIndexOrThrow(_cursor, "section_back_name");
      final List<EntityPlayer> _result = new ArrayList<EntityPlayer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityPlayer _item;
        // EntityPlayer gets the sentence id and both texts plus both front and back names of the
        // chapter and section.
        _item = new EntityPlayer();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setFront_sentence(_cursor.getString(_cursorIndexOfFrontSentence));
        _item.setBack_sentence(_cursor.getString(_cursorIndexOfBackSentence));
        _item.setChapter_front_name(_cursor.getString(_cursorIndexOfChapterFrontName));
        _item.setChapter_back_name(_cursor.getString(_cursorIndexOfChapterBackName));
        _item.setSection_front_name(_cursor.getString(_cursorIndexOfSectionFrontName));
        _item.setSection_back_name(_cursor.getString(_cursorIndexOfSectionBackName));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityVoiceFile> findVoiceFileWithSentenceId(int id) {
    // The id goes through LIKE on an integer, as in findSentenceWithId, so it matches exactly one
    // id. A sentence whose section or chapter row is missing drops out of the join.
    final String _sql = "SELECT sentences.id, chapter_front_name, section_front_name  FROM chapters, sections, sentences where sections.chapter_id = chapters.id and sentences.section_id = sections.id and sentences.id like ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChapterFrontName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_front_name");
      final int _cursorIndexOfSectionFrontName = CursorUtil.getColumnIndexOrThrow(_cursor, "section_front_name");
      final List<EntityVoiceFile> _result = new ArrayList<EntityVoiceFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityVoiceFile _item;
        _item = new EntityVoiceFile();
        // Only three fields are set; the remaining fields of EntityVoiceFile keep whatever values
        // its constructor gives them.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setChapter_front_name(_cursor.getString(_cursorIndexOfChapterFrontName));
        _item.setSection_front_name(_cursor.getString(_cursorIndexOfSectionFrontName));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
