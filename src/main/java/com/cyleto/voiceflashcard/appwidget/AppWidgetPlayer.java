/*
 * Draws the home-screen player widget from the state that PlayerService broadcasts. onReceive
 * copies the player, five button states and the front/back flag out of the intent, and the update
 * dispatch then calls onUpdate, which rebuilds each listed widget id. Each rebuild shows the
 * chapter, section and sentence text for the side the flag selects, picks an enabled or disabled
 * icon for each button, and wires each button to start PlayerService with its own action string.
 * If no player or no states came with the broadcast, an empty player and all-false states are
 * used, and a null front sentence shows the placeholder texts.
 */
package com.cyleto.voiceflashcard.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.entities.EntityPlayer;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidgetPlayer extends AppWidgetProvider {

    /**
     * Set from each received broadcast; it is null when the intent carries a null player, as
     * PlayerService sends when it clears playback.
     */
    private EntityPlayer player;
    /**
     * Indexed as in PlayerService.findButtonStates: 0 replyAll, 1 previous, 2 playing, 3 next, 4
     * autoRepeat.
     */
    private boolean[] buttonStates;
    /**
     * True selects the front-side texts; it defaults to true when the extra is missing.
     */
    private boolean isOriginal;

    @Override
    public void onReceive(Context context, Intent intent) {

        player = (EntityPlayer) intent.getSerializableExtra("appWidgetExtraPlayer");
        buttonStates = intent.getBooleanArrayExtra("appWidgetExtraButtonState");
        isOriginal = intent.getBooleanExtra("appWidgetExtraIsOriginal", true);
        // The fields must be filled before this call, because the superclass dispatches the update
        // action to onUpdate, which reads them.
        super.onReceive(context, intent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_player);

        // If either value is missing, an empty player and five false states are used instead, so
        // the index checks below always have an array to read.
        if (player == null || buttonStates == null) {
            buttonStates = new boolean[]{false, false, false, false, false};
            player = new EntityPlayer();
        }


        /* Set Image View as Player Icon */
        try {
            Bitmap bitmap = player.getBitmapImage(context);
            views.setImageViewBitmap(R.id.app_widget_player_image_view, bitmap);
        } catch (Exception e) {
            // Any exception while loading the player's image shows the disabled audio-track icon
            // instead.
            views.setImageViewResource(R.id.app_widget_player_image_view, R.drawable.app_notification_audiotrack_disable);
        }

        String contentTitle;
        String contentText;
        String subText;

        // A null front sentence means there is nothing to play. Otherwise the flag picks the front
        // or back texts; for example, chapter Ch1 and section Sec2 make the sub text below read
        // Ch1-Sec2.
        if (player.getFront_sentence() != null) {
            contentTitle = isOriginal ? player.getFront_sentence() : player.getBack_sentence();
            contentText = isOriginal ? player.getSection_front_name() : player.getSection_back_name();
            subText = isOriginal ? player.getChapter_front_name() : player.getChapter_back_name();
        } else {
            contentTitle = "No Sentence";
            contentText = "No Section";
            subText = "No Chapter";
        }

        /* Set Sub Text: chapter and section */
        views.setTextViewText(R.id.app_widget_player_sub_text_text_view, subText + "-" + contentText);

        /* Set Sentence Text */
        views.setTextViewText(R.id.app_widget_player_sentence_text_view, contentTitle);



        /*  Icons Status Create*/
        int icon_replyAll;
        int icon_previous;
        int icon_play;
        int icon_next;
        int icon_autoRepeat;

        if (buttonStates[0]) icon_replyAll = R.drawable.app_notification_reply_all_enable;
        else icon_replyAll = R.drawable.app_notification_reply_all_disable;

        if (buttonStates[1]) icon_previous = R.drawable.app_notification_previous_enable;
        else icon_previous = R.drawable.app_notification_previous_disable;

        // The play button has three looks: disabled when there is no sentence, a pause icon while
        // playing, and an enabled play icon otherwise.
        if (player.getFront_sentence() == null) icon_play = R.drawable.app_notification_play_disable;
        else if (buttonStates[2])
            icon_play = R.drawable.app_notification_pause_enable;
        else icon_play = R.drawable.app_notification_play_enable;

        if (buttonStates[3]) icon_next = R.drawable.app_notification_next_enable;
        else icon_next = R.drawable.app_notification_next_disable;

        if (buttonStates[4])
            icon_autoRepeat = R.drawable.app_notification_auto_repeat_enable;
        else icon_autoRepeat = R.drawable.app_notification_auto_repeat_disable;


        /* When user clicks these buttons, go to PlayerService with different actions */

        Intent intentReplyAll = new Intent(context, PlayerService.class);
        intentReplyAll.setAction("replyAll");
        PendingIntent piReplyAll;
        // From Android O on, a click starts PlayerService through getForegroundService. All five
        // pending intents share request code 0 and differ only in action, which is enough to keep
        // them from replacing one another.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            piReplyAll = PendingIntent.getForegroundService(context, 0, intentReplyAll, 0);
        } else {
            piReplyAll = PendingIntent.getService(context, 0, intentReplyAll, 0);
        }
        views.setOnClickPendingIntent(R.id.app_widget_player_reply_all_button, piReplyAll);
        views.setImageViewResource(R.id.app_widget_player_reply_all_button, icon_replyAll);


        Intent intentPrevious = new Intent(context, PlayerService.class);
        intentPrevious.setAction("previous");
        PendingIntent piPrevious;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            piPrevious = PendingIntent.getForegroundService(context, 0, intentPrevious, 0);
        } else {
            piPrevious = PendingIntent.getService(context, 0, intentPrevious, 0);
        }
        views.setOnClickPendingIntent(R.id.app_widget_player_previous_button, piPrevious);
        views.setImageViewResource(R.id.app_widget_player_previous_button, icon_previous);


        Intent intentPlay = new Intent(context, PlayerService.class);
        intentPlay.setAction("play");
        PendingIntent piPlay;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            piPlay = PendingIntent.getForegroundService(context, 0, intentPlay, 0);
        } else {
            piPlay = PendingIntent.getService(context, 0, intentPlay, 0);
        }
        views.setOnClickPendingIntent(R.id.app_widget_player_play_button, piPlay);
        views.setImageViewResource(R.id.app_widget_player_play_button, icon_play);


        Intent intentNext = new Intent(context, PlayerService.class);
        intentNext.setAction("next");
        PendingIntent piNext;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            piNext = PendingIntent.getForegroundService(context, 0, intentNext, 0);
        } else {
            piNext = PendingIntent.getService(context, 0, intentNext, 0);
        }
        views.setOnClickPendingIntent(R.id.app_widget_player_next_button, piNext);
        views.setImageViewResource(R.id.app_widget_player_next_button, icon_next);


        Intent intentAutoRepeat = new Intent(context, PlayerService.class);
        intentAutoRepeat.setAction("autoRepeat");
        PendingIntent piAutoRepeat;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            piAutoRepeat = PendingIntent.getForegroundService(context, 0, intentAutoRepeat, 0);
        } else {
            piAutoRepeat = PendingIntent.getService(context, 0, intentAutoRepeat, 0);
        }
        views.setOnClickPendingIntent(R.id.app_widget_player_repeat_button, piAutoRepeat);
        views.setImageViewResource(R.id.app_widget_player_repeat_button, icon_autoRepeat);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
}
