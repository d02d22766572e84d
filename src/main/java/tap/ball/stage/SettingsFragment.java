/*
 * Lets the player pick a ball color and toggle sound, storing both in the private "preferences"
 * file under "ball" and "sound". Each choice is written and committed first, then the button
 * visuals are redrawn from the cached selectedBall and soundOn fields, so what is shown matches
 * what is stored. A MediaPlayer built with the view plays a click when sound is switched on and is
 * released with the view.
 */
package tap.ball.stage;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.b.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;

public class SettingsFragment extends android.support.v4.a.h {

    private View rootView;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    private ImageButton redBallButton;
    private ImageButton greenBallButton;
    private ImageButton blueBallButton;
    private ImageButton soundButton;

    /**
     * Mirrors the stored "ball" value: red, green or blue from these handlers, and red when
     * nothing is stored.
     */
    private String selectedBall;
    private boolean soundOn;

    private MediaPlayer clickPlayer;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        preferences = f()
                .getSharedPreferences("preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // One player is made per view inflation, reused for every sound toggle and released in o().
        clickPlayer = MediaPlayer.create(f(), R.raw.sound);

        redBallButton = rootView.findViewById(R.id.red);
        greenBallButton = rootView.findViewById(R.id.green);
        blueBallButton = rootView.findViewById(R.id.blue);
        // Read before any click so the stored selection is highlighted as soon as the view
        // appears.
        selectedBall = preferences.getString("ball", "red");
        updateBallSelection();

        redBallButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is set before updateBallSelection reads it, and the commit makes the
                // choice persist across launches.
                selectedBall = "red";
                preferencesEditor.putString("ball", "red");
                preferencesEditor.commit();
                updateBallSelection();
            }
        });

        greenBallButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedBall = "green";
                preferencesEditor.putString("ball", "green");
                preferencesEditor.commit();
                updateBallSelection();
            }
        });

        blueBallButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedBall = "blue";
                preferencesEditor.putString("ball", "blue");
                preferencesEditor.commit();
                updateBallSelection();
            }
        });

        soundButton = rootView.findViewById(R.id.soundOpt);
        soundOn = preferences.getBoolean("sound", true);
        updateSoundIcon();

        soundButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundOn = !soundOn;

                preferencesEditor.putBoolean("sound", soundOn);
                preferencesEditor.commit();
                updateSoundIcon();

                // Switching on plays the click as a sample. Switching off mid-play pauses and
                // rewinds to 0, so the next start plays from the beginning.
                if (soundOn) {
                    clickPlayer.start();
                } else if (clickPlayer.isPlaying()) {
                    clickPlayer.pause();
                    clickPlayer.seekTo(0);
                }
            }
        });

        AdView adView = rootView.findViewById(R.id.adView);
        c_2.a adRequestBuilder = new c_2.a();
        c_2 adRequest = adRequestBuilder.a();
        adView.a(adRequest);
        return rootView;
    }

    /**
     * Shows the selected ball at full alpha 255 and dims the others to 64, about a quarter
     * opacity. mutate() gives each button its own drawable state, so the alpha change does not
     * spread to other users of the same drawable. An unknown value matches no case and leaves
     * every alpha unchanged.
     */
    private void updateBallSelection() {
        switch(selectedBall) {
            case "red":
                redBallButton.getBackground().mutate().setAlpha(255);
                greenBallButton.getBackground().mutate().setAlpha(64);
                blueBallButton.getBackground().mutate().setAlpha(64);
                break;
            case "green":
                redBallButton.getBackground().mutate().setAlpha(64);
                greenBallButton.getBackground().mutate().setAlpha(255);
                blueBallButton.getBackground().mutate().setAlpha(64);
                break;
            case "blue":
                redBallButton.getBackground().mutate().setAlpha(64);
                greenBallButton.getBackground().mutate().setAlpha(64);
                blueBallButton.getBackground().mutate().setAlpha(255);
                break;
            default:
                break;
        }
    }

    /**
     * Picks sound_on or sound_off from soundOn; it runs after every toggle so the icon matches the
     * stored flag.
     */
    private void updateSoundIcon() {
        if(soundOn) {
            soundButton.setBackground(a_2.a(e(), R.drawable.sound_on));
        } else {
            soundButton.setBackground(a_2.a(e(), R.drawable.sound_off));
        }
    }

    /**
     * Releases the click player made with the view.
     */
    @Override
    public void o() {
        super.o();
        // Once released, the player cannot be started again; a new one is created the next time
        // the view is inflated.
        clickPlayer.release();
    }
}
