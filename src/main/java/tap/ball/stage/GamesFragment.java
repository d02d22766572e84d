/*
 * Shows a menu of six game modes, each button labelled with its saved best score, and starts the
 * chosen mode. A click sets that mode's four flags in GameSettings, then checkRulesAndStart reads
 * the best-score key back from GameSettings to pick the matching rules dialog. Unless the player
 * earlier ticked the box to hide those rules, the dialog must be confirmed before startGame passes
 * the best score on with a new GameFragment. All state this file persists lives in the private
 * "preferences" file: best scores, per-mode rule flags and the unlocked stage count that gates the
 * last mode.
 */
package tap.ball.stage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.a.r;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;

public class GamesFragment extends android.support.v4.a.h {

    private View rootView;
    private SharedPreferences preferences;
    /**
     * One editor is kept for the view's life; handlers put a value and commit at once, so later
     * reads of preferences see it.
     */
    private SharedPreferences.Editor preferencesEditor;

    private Button oneBlackBallButton;
    private Button oneBallButton;
    private Button oneBallHideButton;
    private Button moreBallsButton;
    private Button moreBallsHideButton;
    private Button crazyBallsButton;

    /**
     * Best scores are read once when the view is built, and click handlers pass these cached
     * values on, so they reflect preferences as of inflation, not later writes.
     */
    private long bestScoreOneBlackBall;
    private long bestScoreOneBall;
    private long bestScoreOneBallHide;
    private long bestScoreMoreBalls;
    private long bestScoreMoreBallsHide;
    private long bestScoreCrazyBalls;

    /**
     * Inflates the layout and opens preferences. Then, for each mode, it reads the best score,
     * fills it into the button label and wires a click handler, and finally returns the root view.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_games, container, false);
        preferences = f()
                .getSharedPreferences("preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        oneBlackBallButton = rootView.findViewById(R.id.gameOneBlackBall);
        // 10000 is the value shown and passed on when no best score has been saved for this mode
        // yet.
        bestScoreOneBlackBall = preferences.getLong("bestScoreOneBlackBall", 10000);
        // The label string resource is used as a format pattern and filled with the best score as
        // formatted by TimeFormat.
        String oneBlackBall = String.format(g().getString(R.string.game_one_black_ball), TimeFormat.formatTime(bestScoreOneBlackBall));
        oneBlackBallButton.setText(oneBlackBall);
        oneBlackBallButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Options are set before checkRulesAndStart because that method reads
                // GameSettings.getBestScoreKey() to choose this mode's rules.
                GameSettings.setOptions(false, false, true, false);
                checkRulesAndStart(bestScoreOneBlackBall);
            }
        });

        // The remaining modes repeat the same pattern; each of the six uses a distinct combination
        // of the four flags.
        oneBallButton = rootView.findViewById(R.id.gameOneBall);
        bestScoreOneBall = preferences.getLong("bestScoreOneBall", 10000);
        String oneBall = String.format(g().getString(R.string.game_one_ball), TimeFormat.formatTime(bestScoreOneBall));
        oneBallButton.setText(oneBall);
        oneBallButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameSettings.setOptions(false, false, false, false);
                checkRulesAndStart(bestScoreOneBall);
            }
        });

        oneBallHideButton = rootView.findViewById(R.id.gameOneBallHide);
        bestScoreOneBallHide = preferences.getLong("bestScoreOneBallHide", 10000);
        String oneBallHide = String.format(g().getString(R.string.game_one_ball_hide), TimeFormat.formatTime(bestScoreOneBallHide));
        oneBallHideButton.setText(oneBallHide);
        oneBallHideButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameSettings.setOptions(false, true, false, false);
                checkRulesAndStart(bestScoreOneBallHide);
            }
        });

        moreBallsButton = rootView.findViewById(R.id.gameMoreBalls);
        bestScoreMoreBalls = preferences.getLong("bestScoreMoreBalls", 10000);
        String moreBalls = String.format(g().getString(R.string.game_more_balls), TimeFormat.formatTime(bestScoreMoreBalls));
        moreBallsButton.setText(moreBalls);
        moreBallsButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameSettings.setOptions(true, false, false, false);
                checkRulesAndStart(bestScoreMoreBalls);
            }
        });

        moreBallsHideButton = rootView.findViewById(R.id.gameMoreBallsHide);
        bestScoreMoreBallsHide = preferences.getLong("bestScoreMoreBallsHide", 10000);
        String moreBallsHide = String.format(g().getString(R.string.game_more_balls_hide), TimeFormat.formatTime(bestScoreMoreBallsHide));
        moreBallsHideButton.setText(moreBallsHide);
        moreBallsHideButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameSettings.setOptions(true, true, false, false);
                checkRulesAndStart(bestScoreMoreBallsHide);
            }
        });

        crazyBallsButton = rootView.findViewById(R.id.gameCrazyBalls);
        bestScoreCrazyBalls = preferences.getLong("bestScoreCrazyBalls", 10000);
        String crazyBalls = String.format(g().getString(R.string.game_crazy_balls), TimeFormat.formatTime(bestScoreCrazyBalls));
        crazyBallsButton.setText(crazyBalls);
        crazyBallsButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Crazy balls stays locked until stageUnlocked reaches 12. A fresh install reads
                // the default 0 and gets the lock dialog, and a value of 11 still does; 12 or more
                // sets the options and continues.
                if (preferences.getInt("stageUnlocked", 0) < 12) {
                    showLockDialog();
                } else {
                    GameSettings.setOptions(true, true, true, true);
                    checkRulesAndStart(bestScoreCrazyBalls);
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
     * Shows a notice that the mode is locked and never starts a game. Because the dialog is not
     * cancelable, the only ways out are the cancel button and the Back key handled below.
     */
    private void showLockDialog() {
        final Dialog lockDialog = new Dialog(f());
        lockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lockDialog.setContentView(R.layout.dialog_unlock_stage_12);
        lockDialog.setCancelable(false);

        Button cancelButton = lockDialog.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lockDialog.dismiss();
            }
        });

        lockDialog.show();
        // Returning true consumes every key, so only Back has an effect, and it just dismisses the
        // dialog.
        lockDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    lockDialog.dismiss();
                return true;
            }
        });
    }

    /**
     * Maps the current best-score key to its rules key and that mode's rules texts, for example
     * bestScoreMoreBalls to RulesMoreBalls. If the rules flag is set, the game starts right away
     * and true is returned. Otherwise the rules dialog opens, the game starts from its play
     * button, and false is returned before the player has answered.
     */
    private boolean checkRulesAndStart(final long bestScore) {
        String dialogTitle=null, dialogDescription=null;
        boolean rulesHidden = false;

        // Declared final so the play-button listener can capture it when writing the hide flag.
        final String rulesKey;
        switch (GameSettings.getBestScoreKey()) {
            case "bestScoreOneBlackBall":
                rulesKey = "RulesOneBlackBall";
                // A missing flag reads false, so the rules are shown the first time each mode is
                // played.
                rulesHidden = preferences.getBoolean(rulesKey, false);
                if (! rulesHidden) {
                    dialogTitle = g().getString(R.string.rules_one_black_ball);
                    dialogDescription = g().getString(R.string.how_to_play_game_one_black_ball_description);
                }
                break;
            case "bestScoreOneBall":
                rulesKey = "RulesOneBall";
                rulesHidden = preferences.getBoolean(rulesKey, false);
                if (! rulesHidden) {
                    dialogTitle = g().getString(R.string.rules_one_ball);
                    dialogDescription = g().getString(R.string.how_to_play_game_one_ball_description);
                }
                break;
            case "bestScoreOneBallHide":
                rulesKey = "RulesOneBallHide";
                rulesHidden = preferences.getBoolean(rulesKey, false);
                if (! rulesHidden) {
                    dialogTitle = g().getString(R.string.rules_one_ball_hide);
                    dialogDescription = g().getString(R.string.how_to_play_game_one_ball_hide_description);
                }
                break;
            case "bestScoreMoreBalls":
                rulesKey = "RulesMoreBalls";
                rulesHidden = preferences.getBoolean(rulesKey, false);
                if (! rulesHidden) {
                    dialogTitle = g().getString(R.string.rules_more_balls);
                    dialogDescription = g().getString(R.string.how_to_play_game_more_balls_description);
                }
                break;
            case "bestScoreMoreBallsHide":
                rulesKey = "RulesMoreBallsHide";
                rulesHidden = preferences.getBoolean(rulesKey, false);
                if (! rulesHidden) {
                    dialogTitle = g().getString(R.string.rules_more_balls_hide);
                    dialogDescription = g().getString(R.string.how_to_play_game_more_balls_hide_description);
                }
                break;
            case "bestScoreCrazyBalls":
                rulesKey = "RulesCrazyBalls";
                rulesHidden = preferences.getBoolean(rulesKey, false);
                if (! rulesHidden) {
                    dialogTitle = g().getString(R.string.rules_crazy_balls);
                    dialogDescription = g().getString(R.string.how_to_play_game_crazy_balls_description);
                }
                break;
            // An unmatched key leaves rulesKey and both texts null; rulesHidden stays false, so
            // the dialog still opens.
            default:
                rulesKey = null;
        }

        if (rulesHidden) {
            startGame(bestScore);
        } else {
            final Dialog rulesDialog = new Dialog(f());
            rulesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rulesDialog.setContentView(R.layout.dialog_rule_game);
            // Because the dialog is not cancelable, outside taps do nothing. The play button and
            // Back are the only exits, and Back dismisses without starting the game.
            rulesDialog.setCancelable(false);

            TextView dialogTitleText = rulesDialog.findViewById(R.id.title);
            dialogTitleText.setText(dialogTitle);
            TextView dialogDescriptionText = rulesDialog.findViewById(R.id.howToPlayDescription);
            dialogDescriptionText.setText(dialogDescription);

            final CheckBox noDisplayCheckBox = rulesDialog.findViewById(R.id.noDisplay);

            Button okButton = rulesDialog.findViewById(R.id.play);
            okButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The hide flag is written only when the box is ticked, and commit stores it
                    // synchronously before the game starts; leaving the box unticked keeps the
                    // rules showing next time.
                    if (noDisplayCheckBox.isChecked()) {
                        preferencesEditor.putBoolean(rulesKey, true);
                        preferencesEditor.commit();
                    }

                    // Dismissed before startGame so the dialog does not stay over the game screen.
                    rulesDialog.dismiss();
                    startGame(bestScore);
                }
            });

            rulesDialog.show();
            // As with the lock dialog, every key is consumed, and Back only closes the dialog, so
            // no game starts.
            rulesDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        rulesDialog.dismiss();
                    return true;
                }
            });
        }
        return rulesHidden;
    }

    /**
     * Stores bestScore in a Bundle under the key GameSettings returns now, which is the same key
     * checkRulesAndStart matched for this mode. The bundle then goes to a new GameFragment, with
     * R.id.layout as the target container.
     */
    private void startGame(long bestScore) {
        String currentHighScoreString = GameSettings.getBestScoreKey();
        Bundle data = new Bundle();
        data.putLong(currentHighScoreString, bestScore);

        GameFragment gameFragment = new GameFragment();
        gameFragment.b(data);

        r fragmentTransaction = h().a();
        fragmentTransaction.a(R.id.layout, gameFragment);
        fragmentTransaction.b();
    }
}
