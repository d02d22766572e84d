/*
 * Plays stage mode from the Stages list. It checks the list layout and lock state, the rules
 * dialog and its switch-off, and losing then replaying a stage. It also checks that a win unlocks
 * the next stage and that stages 12 and 108 show a bonus dialog. Stages are unlocked directly in
 * StageDatabaseHelper before they are opened, and each win clears ten levels, moving the clock
 * forward only before the last one.
 */
package tap.ball.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StagesTest extends AppTest {

    /**
     * The unlock is written straight to the database, so the stage can be played the next time the
     * list is opened.
     */
    private void unlock(int number) {
        StageDatabaseHelper database = new StageDatabaseHelper(activity);
        Stage stage = database.getStage(number);
        stage.setUnlocked(true);
        database.updateStage(stage);
    }

    private int ball(int number) {
        // The list shows four stages per row, so stage n sits at row (n-1)/4 and column (n-1)%4.
        // For example, stage 5 is the first cell of the second row.
        ViewGroup row = (ViewGroup) ((TableLayout) activity.findViewById(R.id.layoutStages)).getChildAt((number - 1) / 4);
        return shadowOf(row.getChildAt((number - 1) % 4).getBackground()).getCreatedFromResId();
    }

    /** Opens an unlocked stage from the list, through its rules dialog, and clears its ten levels. */
    private Dialog win(String number) throws InterruptedException {
        choose("Stages");
        tap(activity.findViewById(R.id.layoutStages), number);
        click(dialog(), R.id.play);
        return clearLevels();
    }

    /** Clears the ten levels of the stage shown, the last one at 3 s. */
    private Dialog clearLevels() throws InterruptedException {
        for (int level = 1; level <= 10; level++) {
            assertEquals("Level " + level, text(R.id.level));
            if (level == 10) {
                // Moving the clock 3 s before the last board keeps the finish inside the 10 s that
                // a loss needs.
                advance(3000);
            }
            clearBoard();
        }
        // Both the cleared-stage dialog and the bonus dialog hold an exit view, so waiting for it
        // finds whichever one is shown.
        return awaitDialog(R.id.exit);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void listShowsStagesAndRulesCanBeSwitchedOff() {
        choose("Stages");
        TableLayout list = activity.findViewById(R.id.layoutStages);
        TextView first = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        // Under the xhdpi qualifier, the stage numbers must use sp_18 as scaled for that density.
        assertEquals(activity.getResources().getDimension(R.dimen.sp_18), first.getTextSize(), 0);
        // 108 stages at four per row fill 27 rows.
        assertEquals(27, list.getChildCount());
        assertEquals(4, ((ViewGroup) list.getChildAt(26)).getChildCount());
        // Stage 1 is drawn red and stage 2, still locked, black. Tapping the locked stage opens no
        // dialog.
        assertEquals(R.drawable.ball_red, ball(1));
        assertEquals(R.drawable.ball_black, ball(2));
        tap(list, "2");
        assertNull(dialog());

        tap(list, "1");
        Dialog rules = dialog();
        assertEquals("Stage 1", result(rules, R.id.title));
        assertEquals(activity.getString(R.string.how_to_play_stage_one_black_ball_description), result(rules, R.id.howToPlayDescription));
        ((CheckBox) rules.findViewById(R.id.noDisplay)).setChecked(true);
        click(rules, R.id.play);
        assertTrue(shown() instanceof StageFragment);
        assertEquals("Stage 1", text(R.id.stage));
        // The ticked box clears howToPlay for the stage in the database, so the second tap below
        // starts stage 1 without the dialog.
        assertFalse(new StageDatabaseHelper(activity).getStage(1).hasHowToPlay());

        activity.onBackPressed();
        settle();
        tap(activity.findViewById(R.id.layoutStages), "1");
        assertFalse(rules.isShowing());
        assertTrue(shown() instanceof StageFragment);
    }

    @Test
    public void losingOffersPlayAgainAndWinningUnlocksTheNextStage() throws Exception {
        choose("Stages");
        tap(activity.findViewById(R.id.layoutStages), "1");
        click(dialog(), R.id.play);
        // Level 1 is cleared first so that the miss lands on the level 2 board.
        clearBoard();
        miss();
        assertEquals("Malus 00:500", text(R.id.malus));
        advance(10000);
        Dialog lost = awaitDialog(R.id.stageResult);
        assertEquals("Time is up, you lost", result(lost, R.id.stageResult));
        // After a loss the button reads Play again, and it restarts at level 1, whose board has 2
        // rows.
        assertEquals("Play again", result(lost, R.id.play));
        click(lost, R.id.play);
        assertEquals(2, boardSize());

        Dialog won = clearLevels();
        assertEquals("Stage cleared!", result(won, R.id.stageResult));
        // Winning stage 1 unlocks stage 2 in the database. The list then draws stage 2 red instead
        // of black.
        assertTrue(new StageDatabaseHelper(activity).getStage(2).isUnlocked());
        assertEquals("Play next", result(won, R.id.play));
        click(won, R.id.play);
        assertEquals("Stage 2", text(R.id.stage));
        activity.onBackPressed();
        settle();
        assertEquals(R.drawable.ball_red, ball(2));
    }

    @Test
    public void milestoneWinsShowTheBonusDialog() throws Exception {
        // Stage 12 is the last of its twelve. Winning it stores 12 as stageUnlocked, unlocks stage
        // 13 and opens Crazy balls in the Play menu.
        unlock(12);
        Dialog bonus = win("12");
        assertEquals("Stage 12", result(bonus, R.id.stage));
        assertEquals(activity.getString(R.string.stage_unlock_crazy_balls), result(bonus, R.id.bonus));
        assertEquals(12, preferences().getInt("stageUnlocked", 0));
        assertTrue(new StageDatabaseHelper(activity).getStage(13).isUnlocked());
        click(bonus, R.id.exit);
        assertTrue(shown() instanceof StagesFragment);
        choose("Play");
        tap(activity.findViewById(R.id.layout), "Crazy balls\n10:000");
        assertEquals("Crazy balls", result(dialog(), R.id.title));
        dialog().dismiss();

        unlock(108);
        bonus = win("108");
        // Stage 108 plays on the largest grid, whose boards have 10 rows.
        assertEquals(10, boardSize());
        assertEquals("Clearing stage 5 of a game fast now gives a 03:000 bonus.", result(bonus, R.id.bonus));
        assertEquals(108, preferences().getInt("stageUnlocked", 0));
    }
}
