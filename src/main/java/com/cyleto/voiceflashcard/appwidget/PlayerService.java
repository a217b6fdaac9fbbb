/*
 * Plays recorded sentence pairs in the background and mirrors its state in a media notification
 * and the player widget. onCreate builds the playlist once from voice folders on internal storage,
 * keeping only database players whose two voice files exist. Each button press arrives as a start
 * command whose action moves voiceCounter or toggles play or auto-repeat; the matching voice file
 * is then loaded, the notification is posted again, and the widget is told to redraw. Completion
 * and pause callbacks from the media player start the service again with a new action, so playback
 * moves on through the same path as a button press.
 */
package com.cyleto.voiceflashcard.appwidget;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.entities.EntityPlayer;
import com.cyleto.voiceflashcard.entities.EntityVoiceFile;
import com.cyleto.voiceflashcard.service.ApplicationStart;
import com.cyleto.voiceflashcard.service.CustomMediaPlayer;
import com.cyleto.voiceflashcard.service.MyFile;
import com.cyleto.voiceflashcard.service.StaticMediaPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class PlayerService extends Service implements CustomMediaPlayer.MediaPlayerListener {

    //findsentences
    private List<EntityPlayer> players = new ArrayList<>();

    //staticmediaplayer
    private int voiceCounter;
    private Boolean isPlay;
    private StaticMediaPlayer staticMediaPlayer;
    private MediaSessionCompat mediaSession;
    private Boolean isAutoRepeat;

    //Notification Constant Value

    private final String start;
    private final String previous;
    private final String play;
    private final String next;
    private final String replyAll;
    private final String autoRepeat;

    public PlayerService() {
        this.start = "start";
        this.previous = "previous";
        this.play = "play";
        this.next = "next";
        this.replyAll = "replyAll";
        this.autoRepeat = "autoRepeat";
    }

    @Override
    public void onCreate() {
        staticMediaPlayer = StaticMediaPlayer.getInstance();
        isPlay = isAutoRepeat = false;
        voiceCounter = 0;

        // Expects the layout directory_voice/<chapter>/<section>/, with underscores in folder
        // names standing for spaces. For example, Chapter_One is looked up in the database as
        // Chapter One, and empty section folders are skipped.
        File directory = new File(getFilesDir(), "directory_voice");
        directory.mkdirs();
        File[] file_chapters = directory.listFiles();

        if (file_chapters != null) {
            for (File file_chapter : file_chapters) {
                File[] file_sections = file_chapter.listFiles();
                String string_chapter_name = file_chapter.getName().replace("_", " ");
                if (file_sections != null)
                    for (File file_section : file_sections) {
                        File[] myVoiceFiles = file_section.listFiles();
                        String string_section_name = file_section.getName().replace("_", " ");
                        if (myVoiceFiles == null || myVoiceFiles.length == 0) continue;
                        List<EntityPlayer> daoPlayers = ApplicationStart.db.daoPattern().findPlayers(string_chapter_name, string_section_name);
                        if (daoPlayers == null || daoPlayers.size() == 0) continue;
                        for (EntityPlayer daoPlayer : daoPlayers) {
                            File[] myFiles = MyFile.getInstance().getVoiceFilesForPlay(PlayerService.this, new EntityVoiceFile(daoPlayer.getId(), string_chapter_name, string_section_name));
                            // A player enters the playlist only when both of its files, index 0
                            // and index 1, are present on storage.
                            if (MyFile.getInstance().isFileOnStorage(myFiles[0]) && MyFile.getInstance().isFileOnStorage(myFiles[1]))
                                players.add(daoPlayer);

                        }
                    }
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (players == null) return START_NOT_STICKY;
        // Nothing to play: clear the notification, the media player and the widget
        if (players.size() == 0 || intent.getAction() == null) {

            // Id 1 is the same notification id that startForeground and sendNotification use.
            deleteNotification(this);
            if (staticMediaPlayer.mediaPlayerForService != null) {
                if (staticMediaPlayer.mediaPlayerForService.isPlaying()) staticMediaPlayer.mediaPlayerForService.stop();

                staticMediaPlayer.mediaPlayerForService.release();
                staticMediaPlayer.mediaPlayerForService = null;
            }
            // A null player makes the widget fall back to its placeholder state.
            updateAppWidget(null);
            return START_NOT_STICKY;
        }

        //MAIN FUNCTION
        switch (intent.getAction()) {
            case "replyAll": {
                voiceCounter = 0;

                break;
            }
            case "previous": {
                if (voiceCounter != 0)
                    voiceCounter--;

                break;
            }
            case "next": {
                // Stops at the last file, index 2 × size − 1; with 2 players the counter stops at
                // 3.
                if (voiceCounter + 1 < players.size() * 2)
                    voiceCounter++;

                break;
            }
            case "play": {
                isPlay = !isPlay;

                if (staticMediaPlayer.mediaPlayerForService == null) {
                    // No media player exists yet, so the action is rewritten to start. The code
                    // below then loads the current file instead of toggling a player that does not
                    // exist.
                    intent.setAction(start);
                } else {
                    if (isPlay)
                        staticMediaPlayer.mediaPlayerForService.start();
                    else
                        staticMediaPlayer.mediaPlayerForService.pause();
                }

                break;
            }
            case "autoRepeat": {
                isAutoRepeat = !isAutoRepeat;
                break;
            }
            case "start": {
                break;
            }
        }

        //After Main: each player has two voice files, front (even counter) and back (odd counter)
        final EntityPlayer player = players.get(voiceCounter / 2);
        // Only actions that change position, plus start, load a file; play and autoRepeat leave
        // the current media player as it is.
        File file =
                (intent.getAction().equals(previous)
                        || intent.getAction().equals(next)
                        || intent.getAction().equals(start)
                        || intent.getAction().equals(replyAll)
                ) ?
                        (voiceCounter % 2 == 0 ? player.getVoiceFiles(this)[0] : player.getVoiceFiles(this)[1])
                        : null;

        if (file != null) {
            // Passes the chosen file, the play flag and this service, which receives the
            // completion, pause and start callbacks below.
            staticMediaPlayer.createMediaPlayerForService(this, file, isPlay, this);
        }


        //Notification and AppWidget Operations
        startNotification(player);
        updateAppWidget(player);


        return START_NOT_STICKY;
    }


    private void updateAppWidget(EntityPlayer player) {
        // Construct an Intent object includes appWidgetIds and action
        Intent intent = new Intent(this, AppWidgetPlayer.class);
        // The update action together with the id list makes AppWidgetPlayer.onUpdate redraw every
        // placed widget from the extras below.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Pass the ids of all player widgets so that onUpdate() handles each of them
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName componentName = new ComponentName(getApplication(), AppWidgetPlayer.class);
        int[] ids = appWidgetManager.getAppWidgetIds(componentName);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intent.putExtra("appWidgetExtraPlayer", player);
        intent.putExtra("appWidgetExtraButtonState", findButtonStates());
        // An even counter means the front side is showing.
        intent.putExtra("appWidgetExtraIsOriginal", voiceCounter % 2 == 0);
        // Update the widgets via broadcast
        sendBroadcast(intent);
    }


    /*
        Notification Operations Part
    */


    private void startNotification(EntityPlayer player) {

        Notification notification =
                sendNotification(this,
                        "channelPlayerId",
                        player,
                        findButtonStates(),
                        voiceCounter % 2 == 0);

        // While playing, the service runs in the foreground under notification 1. When paused,
        // stopForeground(false) leaves the notification posted, so its buttons stay usable.
        if (isPlay) startForeground(1, notification);
        else stopForeground(false);
    }

    /**
     * The index order is shared with AppWidgetPlayer and sendNotification: 0 replyAll and 1
     * previous are on away from the first file, 2 is the playing flag, 3 next is on while a later
     * file exists, and 4 is auto-repeat. With 2 players and counter 3, next is off because 4 < 4
     * is false.
     */
    private boolean[] findButtonStates() {
        boolean[] buttonsEnable = new boolean[5];
        buttonsEnable[0] = voiceCounter != 0;
        buttonsEnable[1] = voiceCounter != 0;
        buttonsEnable[2] = isPlay;
        buttonsEnable[3] = voiceCounter + 1 < players.size() * 2;
        buttonsEnable[4] = isAutoRepeat;
        return buttonsEnable;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (staticMediaPlayer.mediaPlayerForService != null) {
            staticMediaPlayer.mediaPlayerForService.release();
            staticMediaPlayer.mediaPlayerForService = null;
        }
        if (mediaSession != null) mediaSession.release();
    }

  /*
          Player LISTENER
   */

    @Override
    public void mediaCompleted() {

        Intent intent = new Intent(this, PlayerService.class);
        // At the last file without auto-repeat, the play action toggles isPlay, which after a
        // playing file pauses. With auto-repeat, the counter returns to 0 and start loads the
        // first file; otherwise next advances one file. For example, with 2 players, finishing
        // counter 3 either stops or restarts from 0.
        if (voiceCounter + 1 <= players.size() * 2) {
            if (voiceCounter + 1 == players.size() * 2 && !isAutoRepeat) intent.setAction(play);
            else if (voiceCounter + 1 == players.size() * 2 && isAutoRepeat) {
                voiceCounter = 0;
                intent.setAction(start);
            } else {
                intent.setAction(next);
            }

        } else intent.setAction(play);
        //Finally
        startService(intent);

    }

    @Override
    public void mediaStop() {

    }

    @Override
    public void mediaPause() {
        // When the player reports a pause while isPlay is still true, sending play flips isPlay so
        // the notification and widget show the paused state.
        if (staticMediaPlayer.mediaPlayerForService != null)
            if (isPlay) {
                Intent intent = new Intent(this, PlayerService.class);
                intent.setAction(play);
                startService(intent);
            }
    }

    @Override
    public void mediaStart() {
        // Pauses the other player held by StaticMediaPlayer, if it is playing, so the two do not
        // sound at the same time.
        if (staticMediaPlayer.mediaPlayer != null) {
            if (staticMediaPlayer.mediaPlayer.isPlaying())
                staticMediaPlayer.mediaPlayer.pause();
        }
    }


    public void deleteNotification(Context context) {

        final NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        nm.cancel(1);
    }

    /**
     * Builds and posts notification 1 for the given player and returns it for startForeground.
     * Like the widget, it shows the front or back texts according to isOriginal.
     */
    public Notification sendNotification(Context context, String channelId, EntityPlayer player, boolean[] buttonsEnable, Boolean isOriginal) {


        /* Create Builder */

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        /* Set Small Icon */

        builder.setSmallIcon(R.drawable.app_notification_audiotrack_enable);

        /* Set Large Icon */
        Bitmap bitmap;
        // If the image file is missing, the notification has no large icon.
        try {
            bitmap = player.getBitmapImage(context);
            builder.setLargeIcon(bitmap);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        String contentTitle = isOriginal ? player.getFront_sentence() : player.getBack_sentence();
        String contentText = isOriginal ? player.getSection_front_name() : player.getSection_back_name();
        String subText = isOriginal ? player.getChapter_front_name() : player.getChapter_back_name();

        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setSubText(subText);

        builder.setPriority(NotificationCompat.PRIORITY_LOW);

        /*  Icon Enable Status Create*/
        int icon_replyAll;
        int icon_previous;
        int icon_play;
        int icon_next;
        int icon_autoRepeat;

        if (buttonsEnable[0]) icon_replyAll = R.drawable.app_notification_reply_all_enable;
        else icon_replyAll = R.drawable.app_notification_reply_all_disable;

        if (buttonsEnable[1]) icon_previous = R.drawable.app_notification_previous_enable;
        else icon_previous = R.drawable.app_notification_previous_disable;

        // Play shows a pause icon while playing and a play icon otherwise; it has no disabled look
        // here.
        if (buttonsEnable[2]) icon_play = R.drawable.app_notification_pause_enable;
        else icon_play = R.drawable.app_notification_play_enable;

        if (buttonsEnable[3]) icon_next = R.drawable.app_notification_next_enable;
        else icon_next = R.drawable.app_notification_next_disable;

        if (buttonsEnable[4]) icon_autoRepeat = R.drawable.app_notification_auto_repeat_enable;
        else icon_autoRepeat = R.drawable.app_notification_auto_repeat_disable;


        /* When user clicks these buttons, go to PlayerService with different actions */
        Intent intentReplyAll = new Intent(context, PlayerService.class);
        intentReplyAll.setAction("replyAll");
        PendingIntent piReplyAll = PendingIntent.getService(context, 0, intentReplyAll, 0);
        builder.addAction(icon_replyAll, "replyAll", piReplyAll);

        Intent intentPrevious = new Intent(context, PlayerService.class);
        intentPrevious.setAction("previous");
        PendingIntent piPrevious = PendingIntent.getService(context, 0, intentPrevious, 0);
        builder.addAction(icon_previous, "previous", piPrevious);

        Intent intentPlay = new Intent(context, PlayerService.class);
        intentPlay.setAction("play");
        PendingIntent piPlay = PendingIntent.getService(context, 0, intentPlay, 0);
        builder.addAction(icon_play, "play", piPlay);

        Intent intentNext = new Intent(context, PlayerService.class);
        intentNext.setAction("next");
        PendingIntent piNext = PendingIntent.getService(context, 0, intentNext, 0);
        builder.addAction(icon_next, "next", piNext);

        Intent intentAutoRepeat = new Intent(context, PlayerService.class);
        intentAutoRepeat.setAction("autoRepeat");
        PendingIntent piAutoRepeat = PendingIntent.getService(context, 0, intentAutoRepeat, 0);
        builder.addAction(icon_autoRepeat, "autoRepeat", piAutoRepeat);

        /* Apply media style */

        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
        // Indices count the actions in the order they were added, so the compact view shows
        // previous (1), play (2) and next (3) and leaves out replyAll and autoRepeat.
        style.setShowActionsInCompactView(1, 2, 3);

        // Below Android R (API 30), the style is tied to a media session token.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // One session serves every notification of this service; onDestroy releases it.
            if (mediaSession == null) mediaSession = new MediaSessionCompat(context, "tag");
            MediaSessionCompat.Token token = mediaSession.getSessionToken();
            style.setMediaSession(token);
        }
        builder.setStyle(style);

        //Create Notification
        Notification notification = builder.build();
        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        nm.notify(1, notification);
        return notification;

    }


}
