/*
 * Builds the SQLite open helper for the app's database and supplies what Room needs around it. On
 * first creation it makes the chapters, sections and sentences tables, plus room_master_table
 * holding IDENTITY_HASH. On every open it records the database and starts the invalidation
 * tracker, which is how LiveData queries notice writes. onValidateSchema mirrors the CREATE
 * statements column by column, so a change to one must be made in the other. daoPattern() creates
 * one DaoPattern_Impl on first use and hands out that same one afterwards.
 */
package com.cyleto.voiceflashcard.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written in the form Room's compiler generates, with the columns DaoPattern_Impl binds and reads.
 */
public final class RoomDatabaseInit_Impl extends RoomDatabaseInit {
  /**
   * Stored in room_master_table at creation and passed to RoomOpenHelper as both the current and
   * the legacy hash. A file holding a different hash is rejected at open, so a schema change needs
   * a new value here along with a migration.
   */
  private static final String IDENTITY_HASH = "flash_db_schema_1";

  /**
   * volatile so that the unlocked read in daoPattern() sees a fully built DAO published by another
   * thread.
   */
  private volatile DaoPattern _daoPattern;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version. When a file records another version, RoomOpenHelper looks for
    // migrations in the configuration, and getAutoMigrations adds none.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // No foreign keys link the tables: sections.chapter_id and sentences.section_id are plain
        // integers, so SQL never cascades a delete. AUTOINCREMENT keeps ids from being reused
        // after a row is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chapters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chapter_front_name` TEXT, `chapter_back_name` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sections` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `section_front_name` TEXT, `section_back_name` TEXT, `chapter_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sentences` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `front_sentence` TEXT, `back_sentence` TEXT, `section_id` INTEGER NOT NULL, `do_you_know` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id, so running creation again
        // overwrites the hash instead of adding a row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is left in place. Only the data tables are dropped, and registered
        // callbacks are then told of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `chapters`");
        _db.execSQL("DROP TABLE IF EXISTS `sections`");
        _db.execSQL("DROP TABLE IF EXISTS `sentences`");
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker initialised before user callbacks run, so any
        // queries and writes a callback makes are already tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The Column arguments are name, type, not-null and primary-key position. id is at key
        // position 1, and not-null is true exactly where the CREATE statement says NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsChapters = new HashMap<String, TableInfo.Column>(3);
        _columnsChapters.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("chapter_front_name", new TableInfo.Column("chapter_front_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("chapter_back_name", new TableInfo.Column("chapter_back_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _chapters = validate(_db, new TableInfo("chapters", _columnsChapters, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        // Tables are checked in order and the first mismatch is returned, so a broken chapters
        // table hides any problem in the later tables.
        if (!_chapters.isValid) {
          return _chapters;
        }
        final HashMap<String, TableInfo.Column> _columnsSections = new HashMap<String, TableInfo.Column>(4);
        _columnsSections.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSections.put("section_front_name", new TableInfo.Column("section_front_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSections.put("section_back_name", new TableInfo.Column("section_back_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSections.put("chapter_id", new TableInfo.Column("chapter_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _sections = validate(_db, new TableInfo("sections", _columnsSections, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_sections.isValid) {
          return _sections;
        }
        final HashMap<String, TableInfo.Column> _columnsSentences = new HashMap<String, TableInfo.Column>(5);
        _columnsSentences.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentences.put("front_sentence", new TableInfo.Column("front_sentence", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentences.put("back_sentence", new TableInfo.Column("back_sentence", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentences.put("section_id", new TableInfo.Column("section_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentences.put("do_you_know", new TableInfo.Column("do_you_know", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        return validate(_db, new TableInfo("sentences", _columnsSentences, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
      }

      private RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase _db, TableInfo _expected) {
        // TableInfo.read reads the table's actual columns, foreign keys and indices from the file,
        // and equals compares all of them with the expected description.
        final TableInfo _existing = TableInfo.read(_db, _expected.name);
        if (!_expected.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, _expected.name + "\n Expected:\n" + _expected + "\n Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // configuration.name is the database file name. The callback routes creation, upgrade and open
    // through RoomOpenHelper and the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only writes to these three tables invalidate observed queries. The empty maps mean there are
    // no shadow tables and no views.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "chapters", "sections", "sentences");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit together or none do.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chapters`");
      _db.execSQL("DELETE FROM `sections`");
      _db.execSQL("DELETE FROM `sentences`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally, after the transaction ends, even when a delete
      // failed. SQLite refuses VACUUM inside a transaction, hence the check for an outer
      // transaction still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DaoPattern.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public DaoPattern daoPattern() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock. The second check
    // inside the lock stops two threads from each building a DAO.
    if (_daoPattern != null) {
      return _daoPattern;
    } else {
      synchronized(this) {
        if(_daoPattern == null) {
          _daoPattern = new DaoPattern_Impl(this);
        }
        return _daoPattern;
      }
    }
  }
}
