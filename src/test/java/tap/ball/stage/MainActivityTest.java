package tap.ball.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsToolbarVersionAndGamesMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Tap Ball", toolbar.getTitle().toString());
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.layout) instanceof GamesFragment);
        int[] modes = {R.id.gameOneBlackBall, R.id.gameOneBall, R.id.gameOneBallHide, R.id.gameMoreBalls, R.id.gameMoreBallsHide, R.id.gameCrazyBalls};
        for (int mode : modes) {
            assertTrue(((Button) activity.findViewById(mode)).getText().toString().endsWith("10:000"));
        }
    }
}
