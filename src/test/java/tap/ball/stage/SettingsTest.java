/*
 * Checks the ball colour and sound choices in Settings. The chosen colour is drawn at alpha 255
 * and the others at 64, and each tap is stored in preferences. The game then draws its balls in
 * the chosen colour and plays no tap sound when sound is off.
 */
package tap.ball.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SettingsTest extends AppTest {

    private int alpha(int id) {
        return activity.findViewById(id).getBackground().getAlpha();
    }

    /**
     * Returns the drawable resource a view's background was created from, read through its
     * Robolectric shadow.
     */
    private int icon(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void ballColourAndSoundAreStoredShownAndUsedByTheGame() {
        choose("Settings");
        assertEquals(255, alpha(R.id.red));
        assertEquals(64, alpha(R.id.green));
        activity.findViewById(R.id.green).performClick();
        assertEquals("green", preferences().getString("ball", null));
        assertEquals(64, alpha(R.id.red));
        assertEquals(255, alpha(R.id.green));
        assertEquals(64, alpha(R.id.blue));

        View sound = activity.findViewById(R.id.soundOpt);
        // The player created most recently is the click sound of the settings screen.
        MediaPlayer click = players.get(players.size() - 1);
        assertEquals(R.drawable.sound_on, icon(sound));
        sound.performClick();
        assertFalse(preferences().getBoolean("sound", true));
        assertEquals(R.drawable.sound_off, icon(sound));
        assertFalse(click.isPlaying());
        // Turning sound back on plays the click. The third tap below turns sound off again for the
        // game that follows.
        sound.performClick();
        assertTrue(click.isPlaying());
        assertEquals(R.drawable.sound_on, icon(sound));
        sound.performClick();

        choose("Play");
        // Leaving Settings releases its player, so its shadow has reached END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(click).getState());
        tap(activity.findViewById(R.id.layout), "One ball\n10:000");
        click(dialog(), R.id.play);
        View ball = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.layoutGame)).getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.ball_green, icon(ball));
        clearBoard();
        assertEquals("Level 2", text(R.id.level));
        // With sound off, the player created last does not play when the board is cleared.
        assertFalse(players.get(players.size() - 1).isPlaying());
    }
}
