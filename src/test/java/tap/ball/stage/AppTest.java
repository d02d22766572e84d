package tap.ball.stage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity and acts on it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private ActivityController<MainActivity> controller;

    protected MainActivity activity;

    /** Media players the app made, in order. */
    protected final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void start() {
        // The host has no decoder: the click sound gets its media info here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://tap.ball.stage/" + R.raw.sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        // Each StageFragment creates one player, so the latest stage's player is last in the list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs work that startup posted to the main thread before any test step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the one view under root that shows just this text or description. */
    protected void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // findViewsWithText matches parts of the text regardless of case, so only exact matches
        // are kept.
        found.removeIf(view -> !text.equals(String.valueOf(view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription())));
        // Exactly one match is required, and the message names the text that failed.
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
        settle();
    }

    /** Taps a drawer item, opening the drawer first. */
    protected void choose(String item) {
        tap(activity.findViewById(R.id.toolbar), "Open navigation drawer");
        tap(activity.findViewById(R.id.nav_view), item);
    }

    /** Runs pending fragment transactions; the main looper is idled only while no game clock runs. */
    protected void settle() {
        activity.getFragmentManager().executePendingTransactions();
    }

    /** Destroying the activity cancels a game clock that a test left running. */
    @After
    public void stop() {
        controller.destroy();
    }

    /** Moves the clock on and gives the game's timer loop time to see it. */
    protected void advance(long millis) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        // The loop runs on its own thread and reads uptime; 200 ms of real time lets it make
        // passes with the new value.
        Thread.sleep(200);
    }

    /**
     * The balls to tap on the board: faint ones, or black ones. (Under this host an unfaded ball
     * that was never given an alpha reads 0.)
     */
    protected List<View> targets() {
        List<View> targets = new ArrayList<>();
        ViewGroup board = activity.findViewById(R.id.layoutGame);
        for (int i = 0; i < board.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) board.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                Drawable ball = row.getChildAt(j).getBackground();
                // && binds before ||, so this picks a ball with alpha from 1 to 254, or any black
                // ball.
                if (ball.getAlpha() > 0 && ball.getAlpha() < 255 || shadowOf(ball).getCreatedFromResId() == R.drawable.ball_black) {
                    targets.add(row.getChildAt(j));
                }
            }
        }
        return targets;
    }

    /** Taps every target of the board shown, and none of the next board's. */
    protected void clearBoard() {
        for (View target : targets()) {
            // The last hit rebuilds the board, and balls no longer attached belong to the old
            // board.
            if (target.isAttachedToWindow()) {
                target.performClick();
            }
        }
    }

    /** Taps a ball that is not a target. */
    protected void miss() {
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layoutGame)).getChildAt(0);
        for (int i = 0; i < firstRow.getChildCount(); i++) {
            if (!targets().contains(firstRow.getChildAt(i))) {
                firstRow.getChildAt(i).performClick();
                return;
            }
        }
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.layoutGame)).getChildAt(1)).getChildAt(0).performClick();
    }

    protected int boardSize() {
        return ((ViewGroup) activity.findViewById(R.id.layoutGame)).getChildCount();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String result(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits for the timer loop to end and for the dialog holding this view. */
    protected Dialog awaitDialog(int id) throws InterruptedException {
        // About 300 tries of 10 ms plus idling, roughly 3 s before failing.
        for (int i = 0; i < 300; i++) {
            // onPostExecute and the dialog are posted to the main looper, so it must be idled to
            // see them.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = dialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog");
    }

    /** The app's stored choices, scores and unlocks. */
    protected SharedPreferences preferences() {
        return activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    protected Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.layout);
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        settle();
    }
}
