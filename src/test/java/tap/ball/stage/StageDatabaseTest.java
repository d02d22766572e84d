/*
 * Checks StageDatabaseHelper with a Robolectric application context. The seeded table holds 108
 * stages whose flags follow fixed patterns. updateStage writes changes back only for stages that
 * already exist, and onUpgrade resets progress.
 */
package tap.ball.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StageDatabaseTest {

    @Test
    public void seedsOneHundredAndEightStagesAndUpdatesOnlyKnownOnes() {
        StageDatabaseHelper database = new StageDatabaseHelper(RuntimeEnvironment.getApplication());
        List<Stage> stages = database.getAllStages();
        assertEquals(108, stages.size());
        for (int i = 0; i < 108; i++) {
            Stage stage = stages.get(i);
            assertEquals(i + 1, stage.getNumber());
            // There are twelve stages per grid size: stages 1 to 12 use grid 2, and stages 97 to
            // 108 (i up to 107, 107/12 = 8) use grid 10.
            assertEquals(2 + i / 12, stage.getGridSize());
            assertEquals(i == 0, stage.isUnlocked());
            assertEquals((i + 1) % 12 == 0, stage.isFlagAchievement());
            assertTrue(stage.hasHowToPlay());
            // With i as the stage number minus one: the last six of each twelve have more balls,
            // even-numbered stages are hidden, and in each six the third and fourth are not black
            // while the fifth and sixth have a random colour. For example, stage 5 (i = 4) is
            // black and random-coloured, but neither hidden nor more balls.
            assertEquals(i % 12 >= 6, stage.isMoreBalls());
            assertEquals(i % 2 == 1, stage.isHidden());
            assertEquals(i % 6 != 2 && i % 6 != 3, stage.isBallBlack());
            assertEquals(i % 6 >= 4, stage.isRandomColor());
        }

        Stage fifth = database.getStage(5);
        fifth.setUnlocked(true);
        fifth.setHowToPlay(false);
        database.updateStage(fifth);
        assertTrue(database.getStage(5).isUnlocked());
        assertFalse(database.getStage(5).hasHowToPlay());

        // Stage 109 has no row, so the update changes nothing and adds nothing.
        database.updateStage(new Stage(109, 10, false, false, false, false, false, true, true));
        assertNull(database.getStage(109));
        assertEquals(108, database.getAllStages().size());

        // A new schema version wipes stored progress.
        database.onUpgrade(database.getWritableDatabase(), 3, 4);
        // Stage 5 was unlocked above and reads as locked again after the upgrade.
        assertFalse(database.getStage(5).isUnlocked());
    }
}
