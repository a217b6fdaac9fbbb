/*
 * Static helpers the Robolectric tests call to reach the app and the emulated device. startHome
 * starts the launcher activity and settles the main looper; openFromDrawer and startFromDrawer
 * build on it to follow drawer items into new activities. chapter and section insert rows through
 * the DAO behind ApplicationStart.db. The looper helpers idle, idleFor and waitFor run after each
 * action so posted work and Room's background deliveries reach the views. The rest fakes device
 * input and output: files, spreadsheets, media length, speech output, touches, toasts and
 * screenshots.
 */
package com.cyleto.voiceflashcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.database.DaoPattern;
import com.cyleto.voiceflashcard.entities.EntityChapter;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.service.ApplicationStart;
import com.google.android.material.navigation.NavigationView;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** What the tests share: the app's start, the database, the looper, the device's media, and view lookups. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity, started from the launch intent the manifest declares. */
    public static ActivityController<ActivityHome> startHome() {
        // The launch intent comes from the package manager, so the manifest's launcher entry is
        // what gets tested; setup takes the activity from create to resume, and idle runs what it
        // posted.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class, launch).setup();
        idle();
        return controller;
    }

    public static DaoPattern dao() {
        // Reads the static ApplicationStart.db, so the app must have started; StartTest checks it
        // is set after startHome.
        return ApplicationStart.db.daoPattern();
    }

    /** A chapter named front, with back name front + "'": its id. */
    public static int chapter(String front) {
        EntityChapter c = new EntityChapter();
        c.setChapter_front_name(front);
        c.setChapter_back_name(front + "'");
        // The id is found again by name; with two chapters of the same name, get(0) takes
        // whichever the query lists first. chapter("My Ch") stores back name "My Ch'".
        dao().addChapters(c);
        return dao().findChapterWithName(front).get(0).getId();
    }

    /** A section named front, with back name front + "'", in the chapter: its id. */
    public static int section(int chapterId, String front) {
        EntitySection s = new EntitySection();
        s.setSection_front_name(front);
        s.setSection_back_name(front + "'");
        s.setChapter_id(chapterId);
        dao().addSections(s);
        // Looked up by front name within the chapter, so the same name may repeat in other
        // chapters.
        return dao().findSectionWithFrontNameAndChapterId(chapterId, front).get(0).getId();
    }

    /**
     * Taps an item of the home drawer; returns the activity it starts. Robolectric hands out the
     * newest start first; the older ones (help pages) are dropped.
     */
    public static Intent openFromDrawer(ActivityHome home, int item) {
        ((NavigationView) home.findViewById(R.id.activity_home_navigation_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        // Takes the newest start; the loop below empties the rest so a later call doesn't see
        // them.
        Intent newest = shadowOf(home).getNextStartedActivity();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return newest;
    }

    /** Taps a drawer item, checks that it starts cls, and starts it as the device does. */
    public static <T extends Activity> T startFromDrawer(ActivityHome home, int item, Class<T> cls) {
        Intent open = openFromDrawer(home, item);
        assertEquals(cls.getName(), open.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, open).setup().get();
        // 100 ms of looper time for the new activity's delayed posts and animations.
        idleFor(100);
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations and delayed posts of the main looper run. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Room delivers live lists from its own thread: keeps the main looper going until done. */
    public static void waitFor(BooleanSupplier done) {
        // The 10 s deadline is wall-clock time, since the awaited work runs on another thread.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            // Each round gives 50 ms of looper time, then sleeps 20 ms of real time so the
            // background thread can get ahead; a condition already true returns at once without
            // idling.
            idleFor(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Writes an .xls sheet to file; cells split on '|', whole numbers as numeric cells. */
    public static void xls(File file, String... rows) throws IOException {
        // writeFile first makes the folders and an empty file; resources close in reverse order,
        // the stream before the workbook, after write has finished.
        try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(writeFile(file, 0))) {
            Sheet sheet = book.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                // The -1 limit keeps trailing empty cells: "a||" gives three cells, the last two
                // empty text.
                String[] cells = rows[r].split("\\|", -1);
                for (int c = 0; c < cells.length; c++) {
                    Cell cell = row.createCell(c);
                    // Only runs of digits count as numbers: "12" becomes numeric 12.0, while "-3"
                    // or "1.5" stay text.
                    if (cells[c].matches("\\d+")) cell.setCellValue(Double.parseDouble(cells[c]));
                    else cell.setCellValue(cells[c]);
                }
            }
            book.write(out);
        }
    }

    /** The device's speaker: every existing file plays for the given time. */
    public static void mediaPlays(int durationMillis) {
        // The provider ignores dataSource, so every source reports durationMillis and a
        // preparation delay of 0 ms.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
    }

    /** Writes a file of the given size, as the microphone or a download would. */
    public static File writeFile(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** The first shown view under root whose text is text. */
    public static View findText(View root, String text) {
        // A hidden or gone view ends the search of its whole subtree, even if its text matches.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Depth first in child order, so the first match in layout order wins; null if none.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The message line of the app's latest toast (StaticMethods.toast). */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.cell_toast_text_view_two))
                .getText().toString();
    }

    /** Draws what the window shows into a PNG under target/ and returns the file. */
    public static File screenshot(View decorView, String name) throws IOException {
        // The window must be laid out, since Bitmap.createBitmap rejects a zero width or height;
        // real pixels come only under native graphics mode, as StartTest sets.
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new android.graphics.Canvas(bitmap));
        // Resolved against the working directory; the target folder must already exist for the
        // stream to open.
        File file = new File("target", name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A finger swipes the row at position from right to left, and the row's animation ends. */
    public static void swipeLeft(RecyclerView list, int position) {
        // The row must already be laid out; tapRow shows how to wait for that.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at 90% of the list width, then ten moves 20 ms apart, each 8% further left: on a
        // 1000 px list, 820, 740 … 100 at the tenth, then the finger lifts there at 220 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, list.getWidth() * (0.9f - 0.08f * i), y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, list.getWidth() * 0.1f, y, 0));
        idleFor(1000);
    }

    /** Taps the row at position once the list has laid it out (Room fills lists from its own thread). */
    public static void tapRow(RecyclerView list, int position) {
        // Scrolling first lets the list create a holder for an off-screen row; waitFor then keeps
        // the looper going until Room's data has filled it.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleFor(1000);
    }

    /** A finger taps the list at (x, y). */
    public static void tap(RecyclerView list, float x, float y) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * The device's speech engine with two installed languages, US English first (Robolectric has
     * no engine, so getAvailableLanguages would answer null). Use with
     * @Config(shadows = SpeechEngine.class).
     */
    @Implements(TextToSpeech.class)
    public static class SpeechEngine extends ShadowTextToSpeech {
        @Implementation
        protected Set<Locale> getAvailableLanguages() {
            return new LinkedHashSet<>(Arrays.asList(Locale.US, Locale.GERMANY));
        }
    }

    /** The engine finishes the last file it was asked for, writing it at the given size. */
    public static void speechEngineWrites(int bytes) throws IOException {
        // Acts on the most recently created engine and the file of its last synthesizeToFile call.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        writeFile(engine.getLastSynthesizeToFile(), bytes);
        // Reports the utterance "done" as finished, whatever id the app passed.
        engine.getUtteranceProgressListener().onDone("done");
        idle();
    }
}
