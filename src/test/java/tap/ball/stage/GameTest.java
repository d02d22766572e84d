/*
 * Plays the timed modes from the Play menu through AppTest's helpers. It checks the menu's best
 * times, the rules and lock dialogs, a One ball win over ten boards timed by the fake clock, and
 * losses when the clock runs past ten seconds. It also checks that destroying a game or a stage
 * stops its background timer loop. Preferences are written directly before a tap to set best
 * times, rules already seen and the unlock count.
 */
package tap.ball.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.CheckBox;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GameTest extends AppTest {

    @Test
    public void menuShowsBestTimesRulesAndLock() {
        // Best times are stored in milliseconds: 7250 is shown as 07:250 in the mode's label.
        preferences().edit().putLong("bestScoreMoreBalls", 7250).commit();
        choose("Play");
        assertEquals("More balls\n07:250", text(R.id.gameMoreBalls));

        tap(activity.findViewById(R.id.layout), "One black ball\n10:000");
        Dialog rules = dialog();
        assertEquals("One black ball", result(rules, R.id.title));
        assertTrue(result(rules, R.id.howToPlayDescription).startsWith("Tap the black ball"));
        ((CheckBox) rules.findViewById(R.id.noDisplay)).setChecked(true);
        click(rules, R.id.play);
        assertTrue(preferences().getBoolean("RulesOneBlackBall", false));
        assertTrue(shown() instanceof GameFragment);
        assertEquals("One black ball, best 10:000", text(R.id.game));

        activity.onBackPressed();
        settle();
        tap(activity.findViewById(R.id.layout), "One black ball\n10:000");
        assertTrue(shown() instanceof GameFragment);
        activity.onBackPressed();
        settle();

        // With no stageUnlocked stored, Crazy balls opens a lock dialog with a cancel button. With
        // 12 stored, the same tap opens its rules dialog.
        tap(activity.findViewById(R.id.layout), "Crazy balls\n10:000");
        Dialog lock = dialog();
        assertTrue(lock.isShowing());
        click(lock, R.id.cancel);
        assertFalse(lock.isShowing());
        preferences().edit().putInt("stageUnlocked", 12).commit();
        tap(activity.findViewById(R.id.layout), "Crazy balls\n10:000");
        assertEquals("Crazy balls", result(dialog(), R.id.title));
    }

    @Test
    public void winningSetsARecordAndTheNextGameCanStillBeLost() throws Exception {
        tap(activity.findViewById(R.id.layout), "One ball\n10:000");
        click(dialog(), R.id.play);
        for (int stage = 1; stage <= 10; stage++) {
            assertEquals("Level " + stage, text(R.id.level));
            // Levels 1 and 2 both have 2 rows, and each later level n has n rows. Every level
            // shows exactly one target.
            assertEquals(stage == 1 ? 2 : stage, boardSize());
            assertEquals(1, targets().size());
            if (stage == 10) {
                // Only the last level moves the clock, by 4321 ms, and the earlier boards are
                // cleared at zero elapsed time, so the final time is exactly 04:321.
                advance(4321);
            }
            clearBoard();
        }
        // The last player created plays the tap sound, which is still playing after the final tap
        // because sound is on by default.
        assertTrue(players.get(players.size() - 1).isPlaying());
        Dialog end = awaitDialog(R.id.gameResult);
        assertEquals("New record: 04:321", result(end, R.id.gameResult));
        assertEquals(4321, preferences().getLong("bestScoreOneBall", 0));
        click(end, R.id.exit);
        assertTrue(shown() instanceof GamesFragment);

        // A new game from the menu starts from a cleared score.
        tap(activity.findViewById(R.id.layout), "One ball\n04:321");
        click(dialog(), R.id.play);
        // Ten seconds with no taps runs the clock out, so the second game is lost even though the
        // first one ended in a win.
        advance(10000);
        assertEquals("Time is up, you lost", result(awaitDialog(R.id.gameResult), R.id.gameResult));
    }

    @Test
    public void missesCostHalfASecondAndTimeRunningOutLoses() throws Exception {
        // Marking the More balls rules as seen makes the tap start the game without the rules
        // dialog.
        preferences().edit().putBoolean("RulesMoreBalls", true).commit();
        tap(activity.findViewById(R.id.layout), "More balls\n10:000");
        // clearBoard collects its targets once and skips any that are no longer attached, so on a
        // new game it clears level 1 only.
        clearBoard();
        assertEquals("Level 2", text(R.id.level));
        assertEquals(2, boardSize());
        // Tapping a ball that is not a target adds a 500 ms malus.
        miss();
        assertEquals("Malus 00:500", text(R.id.malus));
        advance(10000);
        Dialog end = awaitDialog(R.id.gameResult);
        assertEquals("Time is up, you lost", result(end, R.id.gameResult));
        // Play again restarts at level 1 with the malus reset to zero.
        click(end, R.id.playAgain);
        assertTrue(shown() instanceof GameFragment);
        assertEquals("Level 1", text(R.id.level));
        assertEquals("Malus 00:000", text(R.id.malus));
    }

    /** o() is onDestroy: it cancels the timer task, whose loop must then end. */
    private void assertTimerLoopEndsOnDestroy() throws InterruptedException {
        shown().onDestroy();
        // The loops run on AsyncTask's serial executor: the next task starts only once one ends.
        CountDownLatch next = new CountDownLatch(1);
        // The empty task can run only after the cancelled loop has left the serial executor. A
        // loop that keeps running leaves the latch at one, and the assert fails after five
        // seconds.
        AsyncTask.execute(next::countDown);
        assertTrue(next.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void destroyingAGameOrAStageEndsItsTimerLoop() throws Exception {
        // Marking the One ball rules as seen makes the tap start a running game directly.
        preferences().edit().putBoolean("RulesOneBall", true).commit();
        tap(activity.findViewById(R.id.layout), "One ball\n10:000");
        assertTimerLoopEndsOnDestroy();
        choose("Stages");
        tap(activity.findViewById(R.id.layoutStages), "1");
        click(dialog(), R.id.play);
        assertTimerLoopEndsOnDestroy();
    }
}
