/*
 * Checks the first screen after launch: the toolbar title, the version line in the drawer header,
 * and the Play menu, whose six modes each show the default best time of 10:000.
 */
package tap.ball.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsToolbarVersionAndGamesMenu() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Tap Ball", toolbar.getTitle().toString());
        assertEquals("Version 1.0", text(R.id.version));
        assertTrue(shown() instanceof GamesFragment);
        int[] modes = {R.id.gameOneBlackBall, R.id.gameOneBall, R.id.gameOneBallHide, R.id.gameMoreBalls, R.id.gameMoreBallsHide, R.id.gameCrazyBalls};
        for (int mode : modes) {
            assertTrue(text(mode).endsWith("\n10:000"));
        }
    }
}
