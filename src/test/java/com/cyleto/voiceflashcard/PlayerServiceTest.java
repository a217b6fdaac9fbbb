/*
 * Checks the background player through its media notification under Robolectric. Sentences with
 * front and back voice files are put in one section, and PlayerService is started by intent. Each
 * button press sends the action's PendingIntent and then delivers the intent that this queues, so
 * the service sees its own restarts as a device would. The title and subtext of notification 1
 * show which side is current, and the icons of its five actions show which buttons are enabled.
 * The service plays through the shared StaticMediaPlayer's mediaPlayerForService field, so that
 * field is cleared before every test.
 */
package com.cyleto.voiceflashcard;

import static com.cyleto.voiceflashcard.R.drawable.*;
import static com.cyleto.voiceflashcard.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.appwidget.PlayerService;
import com.cyleto.voiceflashcard.database.DaoPattern;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.service.CustomMediaPlayer;
import com.cyleto.voiceflashcard.service.StaticMediaPlayer;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

/** The background player and its media notification. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    /**
     * Null until the first run; later intents go to the same controller through withIntent, so
     * onCreate runs only once per test.
     */
    private ServiceController<PlayerService> service;
    /**
     * Zero means no section yet: the first sentence call creates chapter "My Ch" with section
     * "Se", and later calls reuse it.
     */
    private int sectionId;

    @Before
    public void noPlayerLeft() {
        StaticMediaPlayer p = StaticMediaPlayer.getInstance();
        // The singleton outlives a test in this JVM, so both players are cleared; otherwise
        // player() could return an earlier test's player instead of the null the second test
        // expects.
        p.mediaPlayer = p.mediaPlayerForService = null;
        mediaPlays(1000);
    }

    @Test
    public void drawerItemPlaysTheSentencesInTheNotification() throws Exception {
        // The drawer item only asks for the service to start; getNextStartedService returns that
        // intent and run delivers it.
        ActivityHome home = startHome().get();
        sentence("one", "uno", 0, 1000);
        sentence("two", "dos", 0, 1000);
        ((NavigationView) home.findViewById(R.id.activity_home_navigation_view)).getMenu()
                .performIdentifierAction(R.id.menu_drawer_notification, 0);
        Notification n = run(shadowOf(home).getNextStartedService());
        assertEquals("channelPlayerId", n.getChannelId());
        // The title is the current side's text and the subtext is the chapter name, joined with
        // "/" by text().
        assertEquals("one/My Ch", text(n));
        // Action 2 is play and pause, as the icon order checked in the next test shows.
        press(2);
        assertTrue(player().isPlaying());
        // The service keeps the same id 1 in the foreground that notification() reads back.
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        CustomMediaPlayer front = player();
        idleFor(400);
        press(2);
        assertFalse(front.isPlaying());
        press(2);
        // Resuming keeps the same player object, and its position has not gone back below the 400
        // ms played before the pause.
        assertSame(front, player());
        assertTrue(front.getCurrentPosition() >= 400);
        // After 400 + 700 = 1100 ms of idling, the test expects the service to have started itself
        // again on the back side: the subtext gains a quote mark and the player now holds a "vb"
        // file.
        idleFor(700);
        assertEquals("uno/My Ch'", text(run(shadowOf(home).getNextStartedService())));
        assertTrue(player().isPlaying());
        assertTrue(player().getFile().getName().startsWith("vb"));
    }

    @Test
    public void leftOutSentencesEndsRepeatAndButtonStates() throws Exception {
        // A sentence marked known and one whose back file is 999 bytes are both left out, so
        // starting the service finds nothing to play and shows no notification.
        sentence("known", "k", 1, 1000);
        sentence("half", "h", 0, 999);
        Intent start = new Intent(app(), PlayerService.class).setAction("start");
        // This controller is not stored in the field, so the later run(start) builds a new service
        // that sees the two playable sentences.
        Robolectric.buildService(PlayerService.class, start).create().startCommand(0, 1);
        assertNull(notification());
        assertNull(player());

        sentence("one", "uno", 0, 1000);
        sentence("two", "dos", 0, 1000);
        Notification n = run(start);
        assertEquals("one/My Ch", text(n));
        // The action order is reply all, previous, play, next and auto repeat; on the first side
        // nothing lies before it, so the first two are disabled.
        assertArrayEquals(new int[]{app_notification_reply_all_disable, app_notification_previous_disable,
                app_notification_play_enable, app_notification_next_enable, app_notification_auto_repeat_disable}, icons(n));
        // Previous on the first side stays on "one".
        assertEquals("one/My Ch", text(press(1)));
        // Next walks front then back of each sentence in order: one, uno, two, dos.
        assertEquals("uno/My Ch'", text(press(3)));
        assertEquals("two/My Ch", text(press(3)));
        assertEquals("dos/My Ch'", text(press(3)));
        // On the last side, next changes nothing and is now disabled, while reply all and previous
        // are enabled.
        n = press(3);
        assertEquals("dos/My Ch'", text(n));
        assertArrayEquals(new int[]{app_notification_reply_all_enable, app_notification_previous_enable,
                app_notification_play_enable, app_notification_next_disable, app_notification_auto_repeat_disable}, icons(n));
        // Reply all goes back to the first sentence's front.
        assertEquals("one/My Ch", text(press(0)));

        // Three nexts from "one" reach "dos", the last side.
        for (int i = 0; i < 3; i++) press(3);
        assertEquals(app_notification_pause_enable, icons(press(2))[2]);
        // With auto repeat off, play on the last side ends after 1100 ms: the icon returns to
        // play, the player stops and the service leaves the foreground.
        idleFor(1100);
        n = run(shadowOf(service.get()).getNextStartedService());
        assertEquals("dos/My Ch'", text(n));
        assertEquals(app_notification_play_enable, icons(n)[2]);
        assertFalse(player().isPlaying());
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        // Action 4 toggles auto repeat, and its icon switches to the enabled one.
        assertEquals(app_notification_auto_repeat_enable, icons(press(4))[4]);
        // With repeat on, finishing the last side wraps to the first front, which is already
        // playing from its "vf" file.
        press(2);
        idleFor(1100);
        assertEquals("one/My Ch", text(run(shadowOf(service.get()).getNextStartedService())));
        assertTrue(player().isPlaying());
        assertTrue(player().getFile().getName().startsWith("vf"));

        // An intent without an action removes the notification and clears the service's player.
        run(new Intent(app(), PlayerService.class));
        assertNull(notification());
        assertNull(player());
    }

    /**
     * Inserts a sentence, reads its id back by section and front text (so fronts must differ
     * within the section), then writes its "vf" and "vb" files into the folder the service reads,
     * where the chapter's space is an underscore.
     */
    private void sentence(String front, String back, int known, int backBytes) throws Exception {
        DaoPattern dao = dao();
        if (sectionId == 0) sectionId = section(chapter("My Ch"), "Se");
        EntitySentence s = new EntitySentence();
        s.setFront_sentence(front);
        s.setBack_sentence(back);
        s.setSection_id(sectionId);
        s.setDo_you_know(known);
        dao.addSentences(s);
        int id = dao.findSentencesWithSectionIdAndFrontSentence(sectionId, front).get(0).getId();
        File dir = new File(app().getFilesDir(), "directory_voice/My_Ch/Se");
        writeFile(new File(dir, "vf" + id + ".3gp"), 1000);
        writeFile(new File(dir, "vb" + id + ".3gp"), backBytes);
    }

    /** Runs a service intent as the device does: the first creates the service. */
    private Notification run(Intent intent) {
        // The first intent builds and creates the service; later ones replace the intent on the
        // existing service.
        service = service == null ? Robolectric.buildService(PlayerService.class, intent).create() : service.withIntent(intent);
        service.startCommand(0, 1);
        // Runs the work the start command queued, so the notification is already posted when it is
        // read.
        idle();
        return notification();
    }

    /** The user taps the notification's action i. */
    private Notification press(int i) throws Exception {
        // Sending the action's PendingIntent queues a service start, which run then delivers like
        // any other intent.
        notification().actions[i].actionIntent.send();
        return run(shadowOf(service.get()).getNextStartedService());
    }

    private static Notification notification() {
        // Id 1 is the notification the service puts in the foreground; this returns null when it
        // has been cancelled.
        return shadowOf((NotificationManager) app().getSystemService(NotificationManager.class)).getNotification(1);
    }

    private static CustomMediaPlayer player() {
        // The service's own player, kept apart from the mediaPlayer field used by the screens.
        return StaticMediaPlayer.getInstance().mediaPlayerForService;
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + "/" + n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
    }

    private static int[] icons(Notification n) {
        // Assumes exactly five actions, in the order noted above.
        int[] ids = new int[5];
        for (int i = 0; i < 5; i++) ids[i] = n.actions[i].getIcon().getResId();
        return ids;
    }
}
