/*
 * Shows the stages as a 27 by 4 grid of numbered balls read from the stage database and starts the
 * one that is tapped. Unlocked stages are colored in blocks of twelve, locked ones are black, and
 * taps on locked stages do nothing. An unlocked stage whose how-to-play flag is set first opens a
 * rule dialog, whose checkbox can clear that flag in the database. Starting a stage stores it in
 * GameState and replaces R.id.layout with a new StageFragment.
 */
package tap.ball.stage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class StagesFragment extends Fragment {

    private View rootView;

    private TableLayout stagesTable;

    /**
     * The stages in the order getAllStages returns them. buildStageButtons takes them by position,
     * so the list needs at least 108 entries.
     */
    private ArrayList<Stage> stages;

    private StageDatabaseHelper stageDatabase;

    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_stages, container, false);

        stageDatabase = new StageDatabaseHelper(f());

        stages = stageDatabase.getAllStages();

        stagesTable = rootView.findViewById(R.id.layoutStages);

        preferences = f().getSharedPreferences("preferences", Context.MODE_PRIVATE);

        buildStageButtons();

        AdView adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return rootView;
    }

    /**
     * Lays out 27 rows of 4, so stageIndex runs from 0 to 107 and stages.get throws
     * IndexOutOfBoundsException if the list is shorter. Each ball carries its Stage as tag for the
     * click handler.
     */
    private void buildStageButtons() {

        int stageIndex = 0;

        for (int row = 0; row < 27; row++) {

            TableRow tableRow = new TableRow(f());
            tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            for (int column = 0; column < 4; column++) {

                final SquareView ball = new SquareView(f());

                TableRow.LayoutParams tableRowLayout = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tableRowLayout.setMargins(
                        (int) getResources().getDimension(R.dimen.dp_2),
                        (int) getResources().getDimension(R.dimen.dp_2),
                        (int) getResources().getDimension(R.dimen.dp_2),
                        (int) getResources().getDimension(R.dimen.dp_2)
                );

                ball.setLayoutParams(tableRowLayout);

                Stage stage = stages.get(stageIndex);
                // The tag is the same Stage object held in stages, so setHowToPlay in the dialog
                // changes the list entry too.
                ball.setTag(stage);

                ball.setText(String.valueOf(stage.getNumber()));
                ball.setTextColor(getResources().getColor(android.R.color.white));
                ball.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_18));
                ball.setTypeface(null, Typeface.BOLD);

                // Colors cycle every twelve stages: index 0–11 red, 12–23 green, 24–35 blue, then
                // red again from 36, so index 40 is red.
                if (stage.isUnlocked()) {

                    // Set color
                    switch ((stageIndex / 12) % 3) {
                        case 0 :
                            ball.setBackground(ContextCompat.getDrawable(e(), R.drawable.ball_red));
                            break;

                        case 1 :
                            ball.setBackground(ContextCompat.getDrawable(e(), R.drawable.ball_green));
                            break;

                        case 2 :
                            ball.setBackground(ContextCompat.getDrawable(e(), R.drawable.ball_blue));
                            break;
                    }

                    // This is 0 when no milestone is stored, and then no number is hidden. With 24
                    // stored, stages 1 to 23 other than 12 lose their number, while 12, 24 and
                    // later stages keep it.
                    int stageUnlocked = preferences.getInt("stageUnlocked", 0);

                    // Compares stage numbers, not indexes, against the milestone stored by
                    // StageFragment.
                    if (stage.getNumber() < stageUnlocked && stage.getNumber() % 12 != 0) {
                        // Stages before the last unlocked milestone show no number, milestones keep theirs
                        ball.setText("");
                    }
                } else {
                    ball.setBackground(ContextCompat.getDrawable(e(), R.drawable.ball_black));
                }

                ball.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the Stage back from the tag of the ball that was tapped.
                        Stage stage = (Stage) ball.getTag();

                        // Only unlocked stages respond to a tap.
                        if (stage.isUnlocked()) {
                            if (stage.hasHowToPlay()) {

                                final Dialog dialog = new Dialog(f());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_rule_stage);
                                // Not cancelable, so touches outside the dialog do not close it.
                                // The key listener below handles back.
                                dialog.setCancelable(false);

                                TextView stageNumber = dialog.findViewById(R.id.title);
                                stageNumber.setText(String.format(getResources().getString(R.string.stage), String.valueOf(stage.getNumber())));

                                TextView howToPlayDescription = dialog.findViewById(R.id.howToPlayDescription);
                                howToPlayDescription.setText(getHowToPlayText(stage));

                                final CheckBox noDisplay = dialog.findViewById(R.id.noDisplay);

                                Button yesPlay = dialog.findViewById(R.id.play);
                                yesPlay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A checked box clears the flag and stores it, so the next
                                        // tap on this stage starts it directly.
                                        if (noDisplay.isChecked()) {

                                            stage.setHowToPlay(false);

                                            stageDatabase.updateStage(stage);
                                        }

                                        dialog.dismiss();

                                        startStage(stage);
                                    }
                                });

                                dialog.show();

                                // The listener returns true for every key, so all keys are
                                // consumed. Only back dismisses the dialog, which returns to the
                                // list without starting the stage.
                                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            dialog.dismiss();
                                        }
                                        return true;
                                    }
                                });
                            } else {
                                startStage(stage);
                            }
                        }
                    }
                });

                tableRow.addView(ball);

                stageIndex++;
            }

            stagesTable.addView(tableRow);
        }
    }

    /**
     * GameState must hold the stage before the transaction, because StageFragment reads the
     * current stage as soon as its view is created.
     */
    private void startStage(Stage stage) {

        GameState.setCurrentStage(stage);

        StageFragment stageFragment = new StageFragment();

        FragmentTransaction fragmentTransaction = h().a();
        fragmentTransaction.a(R.id.layout, stageFragment);
        fragmentTransaction.b();
    }

    /**
     * Picks one of eight descriptions from the black-ball, more-balls and hidden flags, tested in
     * that order. For example, a black, one-ball, hidden stage gets the one-black-ball hide text.
     */
    private String getHowToPlayText(Stage stage) {

        int stringId =
                stage.isBallBlack() ?
                        stage.isMoreBalls() ?
                                stage.isHidden() ?
                                        R.string.how_to_play_stage_more_black_balls_hide_description :
                                        R.string.how_to_play_stage_more_black_balls_description
                                :
                                stage.isHidden() ?
                                        R.string.how_to_play_stage_one_black_ball_hide_description :
                                        R.string.how_to_play_stage_one_black_ball_description
                        :
                        stage.isMoreBalls() ?
                                stage.isHidden() ?
                                        R.string.how_to_play_stage_more_balls_hide_description :
                                        R.string.how_to_play_stage_more_balls_description
                                :
                                stage.isHidden() ?
                                        R.string.how_to_play_stage_one_ball_hide_description :
                                        R.string.how_to_play_stage_one_ball_description;

        return getResources().getString(stringId);
    }
}
