/*
 * Sets up process-wide services when the application starts: a Room database kept in the static db
 * field, a low-importance notification channel for the player, and the text-to-speech singleton.
 * Before that, the base context is wrapped by FragmentSetting.updateResources, so resources loaded
 * through the application come from the context it returns.
 */
package com.cyleto.voiceflashcard.service;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.room.Room;

import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.database.RoomDatabaseInit;
import com.cyleto.voiceflashcard.fragments.FragmentSetting;

public class ApplicationStart extends Application {
    /**
     * Assigned in onCreate and read statically by other classes, such as MyFile, so it is null
     * until the application's onCreate has run.
     */
    public static RoomDatabaseInit db;

    /**
     * A mutable static that starts at 2; any change to it is seen by all code in the process.
     */
    public static int admobeCount = 2;

    @Override
    public void onCreate() {
        super.onCreate();
        // allowMainThreadQueries lets DAO calls run on the UI thread; without it, Room throws for
        // those calls.
        db = Room.databaseBuilder(getApplicationContext(),
                RoomDatabaseInit.class, ConstantValues.getInstance().DATABASE_NAME)
                .allowMainThreadQueries().build();
        createNotificationChannel();
        StaticTextToSpeech.getInstance().initTextToSpeech(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(FragmentSetting.updateResources(base));
    }

    public void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Notifications posted with this channel id take the name, description and low
            // importance set here.
            NotificationChannel channel = new NotificationChannel(ConstantValues.getInstance().CHANNEL_PLAYER_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
