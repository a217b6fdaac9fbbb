/*
 * Holds fixed names shared across the app as final fields of one eagerly created singleton,
 * reached through getInstance. These are a directory name, the database and table names, a
 * notification channel id and app-widget extra keys.
 */
package com.cyleto.voiceflashcard.service;

public class ConstantValues {
    private static final ConstantValues ourInstance = new ConstantValues();

    public static ConstantValues getInstance() {
        return ourInstance;
    }

    /**
     * The private constructor keeps ourInstance as the only instance.
     */
    private ConstantValues() {
    }

    //***************** Static Directory *****************************
    public final String DIRECTORY_CHAPTER_IMAGE = "directory_chapter_image";

    //***************** Static Database Name************************
    public final String DATABASE_CHAPTER_TABLE_NAME = "chapters";
    public final String DATABASE_SECTION_TABLE_NAME = "sections";
    public final String DATABASE_SENTENCE_TABLE_NAME = "sentences";
    /**
     * ApplicationStart passes this to Room as the database name, so changing it opens a different
     * database file.
     */
    public final String DATABASE_NAME = "flash_db";

    //***************** Notification Channel *************************
    public final String CHANNEL_PLAYER_ID = "channelPlayerId";

    //***************** App Widget Extra **********************
    public final String APPWIDGET_EXTRA_PLAYER = "appWidgetExtraPlayer";
    public final String APPWIDGET_EXTRA_BUTTON_STATE = "appWidgetExtraButtonState";
    public final String APPWIDGET_EXTRA_IS_ORIGINAL = "appWidgetExtraIsOriginal";
}
