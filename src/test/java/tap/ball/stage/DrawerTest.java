/*
 * Drives the navigation drawer and the back key through the shared AppTest helpers. Each drawer
 * choice must put its screen in the main container and close the drawer, and Share must start a
 * send intent instead. Back first closes an open drawer, then steps from a game or stage to its
 * menu, and from the top menu it finishes the activity.
 */
package tap.ball.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class DrawerTest extends AppTest {

    @Test
    public void drawerChoicesShowTheirScreenAndClose() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View navView = activity.findViewById(R.id.nav_view);
        assertFalse(navView.isShown());
        // The drawer stub keeps the nav view GONE until it is opened, so isShown goes from false
        // to true once the toolbar button is tapped.
        tap(activity.findViewById(R.id.toolbar), "Open navigation drawer");
        assertTrue(navView.isShown());
        assertEquals("Version 1.0", ((TextView) navView.findViewById(R.id.version)).getText().toString());

        tap(navView, "Stages");
        assertTrue(shown() instanceof StagesFragment);
        // g reports whether the start-gravity drawer is visible, so a chosen item must have closed
        // it.
        assertFalse(drawer.g(Gravity.START));
        choose("Settings");
        assertTrue(shown() instanceof SettingsFragment);
        choose("Play");
        assertTrue(shown() instanceof GamesFragment);
        assertFalse(navView.isShown());

        choose("Share");
        // Share starts an activity instead of swapping fragments, so its intent is read from the
        // activity shadow's queue of started intents.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=tap.ball.ad"));
        assertFalse(drawer.g(Gravity.START));
    }

    /** Starts what the tapped list item opens, through its rules dialog, then goes back. */
    private void playThenBack(int list, String item, Class<?> played, Class<?> back) {
        // Precondition: the item's rules dialog has not been switched off, because dialog()
        // returns whatever dialog was shown last.
        tap(activity.findViewById(list), item);
        click(dialog(), R.id.play);
        assertTrue(played.isInstance(shown()));
        activity.onBackPressed();
        settle();
        assertTrue(back.isInstance(shown()));
    }

    @Test
    public void backClosesDrawerThenStepsUpAndFinishes() {
        tap(activity.findViewById(R.id.toolbar), "Open navigation drawer");
        activity.onBackPressed();
        assertFalse(activity.findViewById(R.id.nav_view).isShown());

        // An item's text is the mode name, a newline and its best time, which is 10:000 when no
        // score is stored.
        playThenBack(R.id.layout, "One ball\n10:000", GameFragment.class, GamesFragment.class);
        choose("Stages");
        playThenBack(R.id.layoutStages, "1", StageFragment.class, StagesFragment.class);

        choose("Play");
        // With no drawer open on the top menu, back ends the activity instead of stepping up.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
