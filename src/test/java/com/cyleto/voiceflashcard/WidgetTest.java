/*
 * Pins the player widget from the home drawer, then starts PlayerService through the notification
 * drawer item so it fills the widget with a stored sentence and its two voice files. Robolectric
 * records the service start instead of running it, so the test builds the service from that
 * recorded intent. Each widget button is then clicked and must start PlayerService with its own
 * action. The second test creates a widget directly, with no player running, and reads the
 * placeholder texts and the disabled play icon.
 */
package com.cyleto.voiceflashcard;

import static com.cyleto.voiceflashcard.R.id.*;
import static com.cyleto.voiceflashcard.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.appwidget.AppWidgetPlayer;
import com.cyleto.voiceflashcard.appwidget.PlayerService;
import com.cyleto.voiceflashcard.database.DaoPattern;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The home-screen widget shows the player's sentence and its buttons drive the player. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void pinnedWidgetShowsTheSentenceAndDrivesThePlayer() throws Exception {
        // Every media file reports 1000 ms, so playing the voice files that sentence writes has a
        // known length.
        mediaPlays(1000);
        ActivityHome home = startHome().get();
        AppWidgetManager launcher = AppWidgetManager.getInstance(home);
        // Pin support is turned on so the drawer item's pin request yields a widget id.
        shadowOf(launcher).setRequestPinAppWidgetSupported(true);
        NavigationView drawer = home.findViewById(activity_home_navigation_view);
        drawer.getMenu().performIdentifierAction(menu_drawer_app_widget, 0);
        ComponentName provider = new ComponentName(home, AppWidgetPlayer.class);
        int[] ids = launcher.getAppWidgetIds(provider);
        assertEquals(1, ids.length);
        // Robolectric keeps a widget manager per context: the pinned widget is placed in the one
        // the service and the receiver use.
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        shadowOf(manager).bindAppWidgetId(ids[0], provider);

        sentence();
        drawer.getMenu().performIdentifierAction(menu_drawer_notification, 0);
        // startCommand(0, 1): no flags, start id 1.
        Robolectric.buildService(PlayerService.class, shadowOf(home).getNextStartedService()).create().startCommand(0, 1);
        idle();
        View widget = shadowOf(manager).getViewFor(ids[0]);
        assertEquals("one", text(widget, app_widget_player_sentence_text_view));
        // Chapter and section front names joined by a hyphen.
        assertEquals("My Ch-Se", text(widget, app_widget_player_sub_text_text_view));
        int[] buttons = {app_widget_player_reply_all_button, app_widget_player_previous_button,
                app_widget_player_play_button, app_widget_player_next_button, app_widget_player_repeat_button};
        String[] actions = {"replyAll", "previous", "play", "next", "autoRepeat"};
        // Buttons and actions pair up by index; each click's start is read at once, so the checks
        // keep their order.
        for (int i = 0; i < 5; i++) {
            widget.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(home).getNextStartedService();
            assertEquals(actions[i], started.getAction());
            assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void systemUpdateShowsThePlaceholders() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        // createWidget runs the provider's update with no player running, as a system update
        // would.
        View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(AppWidgetPlayer.class, R.layout.app_widget_player));
        assertEquals("No Sentence", text(widget, app_widget_player_sentence_text_view));
        assertEquals("No Chapter-No Section", text(widget, app_widget_player_sub_text_text_view));
        // The play button's image resource is read by reflection from its mResource field.
        assertEquals(R.drawable.app_notification_play_disable,
                (int) ReflectionHelpers.getField(widget.findViewById(app_widget_player_play_button), "mResource"));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static void sentence() throws Exception {
        DaoPattern dao = dao();
        EntitySentence t = new EntitySentence();
        t.setFront_sentence("one");
        t.setSection_id(section(chapter("My Ch"), "Se"));
        dao.addSentences(t);
        // Room assigns the id, so it is read back through the section; get(0) is the only sentence
        // there.
        int id = dao.findSentencesWithSectionId(t.getSection_id()).get(0).getId();
        // Files go under the app's files folder, named vf and vb plus the sentence id, 1000 bytes
        // each; the chapter folder is written My_Ch.
        File dir = new File(app().getFilesDir(), "directory_voice/My_Ch/Se");
        writeFile(new File(dir, "vf" + id + ".3gp"), 1000);
        writeFile(new File(dir, "vb" + id + ".3gp"), 1000);
    }
}
