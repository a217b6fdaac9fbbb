/*
 * Declares the Room database type whose single DAO serves all chapter, section and sentence data.
 */
package com.cyleto.voiceflashcard.database;

import androidx.room.RoomDatabase;

/**
 * The app's Room database (file flash_db, built in ApplicationStart). Room loads
 * RoomDatabaseInit_Impl by name.
 */
public abstract class RoomDatabaseInit extends RoomDatabase {
    public abstract DaoPattern daoPattern();
}
