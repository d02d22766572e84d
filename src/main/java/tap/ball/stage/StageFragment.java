/*
 * Runs one stage as a square grid of balls. buildBoard lays out the grid and picks the targets,
 * the tap handlers either advance the level or add a malus, and GameTimerTask polls the clock on a
 * background thread. Targets are drawn with an alpha of ten times the level. On hidden stages they
 * are redrawn at full opacity about 500 ms after each board appears. The timer loop stops at 10 s,
 * on a level-10 win or on cancellation, and unless it was cancelled it passes its final time to
 * finishStage, which shows a result dialog and unlocks stages. The UI thread sets malusPending,
 * checkpointPending and finished for the timer loop to read, while elapsedTime is written by the
 * loop and read by the tap handlers.
 */
package tap.ball.stage;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;
import java.util.Set;

/**
 * Plays one stage: ten levels within 10 s, each wrong tap costs a 500 ms malus.
 */
public class StageFragment extends android.support.v4.app.Fragment {

    private View rootView;

    private SquareLayout gameLayout;

    private TextView stageText;
    private TextView levelText;
    private TextView timeText;
    private TextView malusText;

    /**
     * Ids of the targets on the current board that are still to be tapped. Each hit removes its
     * id, and once the set is empty the next board brings a new set.
     */
    private Set<Integer> targetIds;

    private StageDatabaseHelper stageDatabase;

    private SharedPreferences preferences;

    private MediaPlayer soundPlayer;
    private boolean soundEnabled;

    private GameTimerTask timerTask;

    /**
     * Uptime at which the stage began. The timer loop moves it back 500 ms for a pending malus, so
     * a penalty shows up as extra elapsed time.
     */
    private long startTime;
    /**
     * Milliseconds since startTime, written only by the timer loop. The tap handlers read it to
     * ignore taps once 10000 ms is reached.
     */
    private long elapsedTime;

    /**
     * Running total of penalties, used only for the malus label. The clock itself is charged
     * through malusPending.
     */
    private long malusTime;
    private boolean malusPending;

    /**
     * Elapsed time at which the current board started its checkpoint on a hidden stage.
     */
    private long lastCheckpoint;
    /**
     * Time since lastCheckpoint. It grows until the first pass at 500 ms or more and then stays
     * there until the next checkpoint resets it to 0.
     */
    private long sinceCheckpoint;
    /**
     * Set whenever a board is built on a hidden stage. The timer loop consumes it to start a new
     * checkpoint.
     */
    private boolean checkpointPending;
    /**
     * Set with each checkpoint and cleared after the targets are redrawn, so the redraw happens
     * once per board.
     */
    private boolean flashPending;

    /**
     * Set when the last target of level 10 is hit. It stops the timer loop, which then hands
     * finishStage the time reached.
     */
    private boolean finished;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_stage, container, false);

        gameLayout = rootView.findViewById(R.id.layoutGame);

        preferences = f().getSharedPreferences("preferences", Context.MODE_PRIVATE);

        soundPlayer = MediaPlayer.create(f(), R.raw.sound);
        soundEnabled = preferences.getBoolean("sound", true);

        stageDatabase = new StageDatabaseHelper(f());

        stageText = rootView.findViewById(R.id.stage);
        String stageFormat = String.format(getResources().getString(R.string.stage), String.valueOf(GameState.getCurrentStage().getNumber()));
        stageText.setText(stageFormat);

        levelText = rootView.findViewById(R.id.level);
        String levelFormat = String.format(getResources().getString(R.string.level), String.valueOf(GameState.getLevel()));
        levelText.setText(levelFormat);

        timeText = rootView.findViewById(R.id.time);
        String timeFormat = String.format(getResources().getString(R.string.time), TimeFormat.formatTime(0L));
        timeText.setText(timeFormat);

        malusText = rootView.findViewById(R.id.malus);
        String malusFormat = String.format(getResources().getString(R.string.malus), TimeFormat.formatTime(0L));
        malusText.setText(malusFormat);

        if (GameState.getCurrentStage().isHidden()) {
            // Stage whose targets get hidden shortly after showing
            checkpointPending = true;
        }

        buildBoard();

        // Taken after the first board is built, so building it does not count against the 10 s.
        startTime = SystemClock.uptimeMillis();

        // The task polls the clock without sleeping and publishes every pass, which ends the stage
        // on time, a win or level 11; it stops once o() cancels it.
        timerTask = new GameTimerTask();
        timerTask.execute();

        AdView adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return rootView;
    }

    /**
     * Fills gameLayout with gridSize rows of gridSize balls, chooses the targets for the current
     * level and gives every ball the tap handler. With several balls, a grid smaller than 5 asks
     * for 1 to gridSize targets (a 4×4 grid asks for 1–4) and a larger grid asks for 1 to 3;
     * otherwise one target is asked for. When rebuilding, gameLayout must be cleared first.
     */
    private void buildBoard() {

        // Stage
        String stageFormat = String.format(getResources().getString(R.string.stage), String.valueOf(GameState.getCurrentStage().getNumber()));
        stageText.setText(stageFormat);

        // Level
        String levelFormat = String.format(getResources().getString(R.string.level), String.valueOf(GameState.getLevel()));
        levelText.setText(levelFormat);

        // Stages with several balls get a random number of targets
        targetIds = GameState.getCurrentStage().isMoreBalls() ?  GameState.pickTargetIds(
                GameState.getCurrentStage().getGridSize() < 5 ? new Random().nextInt(GameState.getCurrentStage().getGridSize()) + 1 : new Random().nextInt(3) + 1) :
                GameState.pickTargetIds(1);

        // Ids run from 0 row by row, the layout onProgressUpdate relies on to find a target's
        // ball.
        int ballId = 0;

        // Time to layout our squares !
        for (int row = 0; row < GameState.getCurrentStage().getGridSize(); row++) {

            TableRow tableRow = new TableRow(f());
            tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            for (int column = 0; column < GameState.getCurrentStage().getGridSize(); column++) {

                final SquareView ball = new SquareView(f());

                TableRow.LayoutParams tableRowLayout = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tableRowLayout.setMargins(
                        (int) getResources().getDimension(R.dimen.dp_2),
                        (int) getResources().getDimension(R.dimen.dp_2),
                        (int) getResources().getDimension(R.dimen.dp_2),
                        (int) getResources().getDimension(R.dimen.dp_2)
                );

                ball.setLayoutParams(tableRowLayout);

                if (targetIds.contains(ballId)) {

                    if (!GameState.getCurrentStage().isBallBlack()) {

                        // Set ball
                        ball.setBackground(getBallDrawable(GameState.getBallColor()));
                        // At level 1 the alpha is 10 and at level 10 it is 100, out of 255, so
                        // targets are fainter than the other balls. mutate keeps this alpha off
                        // other drawables loaded from the same resource.
                        ball.getBackground().mutate().setAlpha(GameState.getLevel() * 10);
                    } else  {
                        // Black ball instead
                        Drawable blackBall = ContextCompat.getDrawable(e(), R.drawable.ball_black);
                        ball.setBackground(blackBall);
                    }
                } else {

                    // Set ball
                    ball.setBackground(getBallDrawable(GameState.getBallColor()));
                }

                // The view id equals the running ballId, so targetIds can be tested against
                // v.getId().
                ball.setId(ballId);
                ballId++;

                ball.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Taps after 10 s or past level 10 do nothing. elapsedTime here is the
                        // last value the timer loop wrote.
                        if (elapsedTime < 10000L && GameState.getLevel() < 11) {

                            if (targetIds.contains(v.getId())) {

                                // A sound still playing is rewound so every hit restarts it. It is
                                // rewound even with sound off, but started only when enabled.
                                if (soundPlayer.isPlaying()) {
                                    soundPlayer.pause();
                                    soundPlayer.seekTo(0);
                                }

                                if (soundEnabled) {
                                    soundPlayer.start();
                                }

                                // The int id is boxed, so the set removes it by value.
                                targetIds.remove(v.getId());

                                if (targetIds.isEmpty()) {

                                    // Clearing level 10 ends the stage through finished rather
                                    // than raising the level. The timer loop sees the flag and
                                    // returns the current elapsed time.
                                    if (GameState.getLevel() == 10) {
                                        finished = true;
                                    } else {
                                        // Any other level moves on to a fresh board. buildBoard
                                        // rereads the level for the label and the target alpha,
                                        // and sets checkpointPending again on hidden stages.
                                        GameState.setLevel(GameState.getLevel() + 1);

                                        gameLayout.removeAllViews();
                                        buildBoard();
                                    }
                                } else {
                                    // With targets left, the hit ball is disabled so it cannot
                                    // count twice, and it gets the plain drawable.
                                    v.setEnabled(false);
                                    ball.setBackground(getBallDrawable(GameState.getBallColor()));
                                }

                            } else {

                                // Adds 500 ms to the shown malus and flags the timer loop to shift
                                // startTime by the same amount.
                                malusTime += 500L;
                                malusPending = true;

                                String malusFormat = String.format(getResources().getString(R.string.malus),
                                        TimeFormat.formatTime(malusTime));
                                malusText.setText(malusFormat);
                            }
                        }
                    }
                });

                tableRow.addView(ball);
            }

            gameLayout.addView(tableRow);

            if (GameState.getCurrentStage().isHidden()) {
                checkpointPending = true;
            }
        }
    }

    /**
     * A new StagesFragment reads the stages from the database again, so it shows any unlock made
     * in finishStage.
     */
    private void showStageList() {

        StagesFragment stagesFragment = new StagesFragment();

        FragmentTransaction fragmentTransaction = h().a();
        fragmentTransaction.a(R.id.layout, stagesFragment);
        fragmentTransaction.b();
    }

    /**
     * Gets the final elapsed time from onPostExecute. A win needs a time strictly between 0 and
     * 10000 ms, so a run that reached the 10 s limit is lost.
     */
    private void finishStage(Long finishTime) {

        boolean win = (finishTime < 10000L && finishTime > 0L);

        final Dialog dialog;

        int stageUnlocked = preferences.getInt("stageUnlocked", 0);

        // The bonus path needs a won stage that is a multiple of 12 and above the stored
        // milestone. For example, winning stage 24 with stageUnlocked at 12 stores 24, unlocks 25
        // and shows the bonus for 24, while replaying stage 12 falls through to the normal dialog.
        if (win && GameState.getCurrentStage().getNumber() > stageUnlocked && GameState.getCurrentStage().getNumber() % 12 == 0) {

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("stageUnlocked", GameState.getCurrentStage().getNumber());
            // commit writes the value before returning, so the stage list shown next reads the new
            // milestone.
            editor.commit();

            // Stage 108 is the last, so no stage after it is looked up.
            if (GameState.getCurrentStage().getNumber() < 108) {
                Stage nextStage = stageDatabase.getStage(GameState.getCurrentStage().getNumber() + 1);
                nextStage.setUnlocked(true);

                stageDatabase.updateStage(nextStage);
            }

            // Unlock bonus
            dialog = new Dialog(f());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_unlocked_bonus);
            // Not cancelable, so the exit button is the only way out of this dialog.
            dialog.setCancelable(false);

            TextView stage = dialog.findViewById(R.id.stage);
            stage.setText(String.format(getResources().getString(R.string.stage), String.valueOf(GameState.getCurrentStage().getNumber())));

            TextView bonus = dialog.findViewById(R.id.bonus);
            bonus.setText(getUnlockBonusText());

            Button exit = dialog.findViewById(R.id.exit);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    showStageList();
                }
            });

            dialog.show();
        }
        else {

            dialog = new Dialog(f());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_end_stage);
            dialog.setCancelable(false);

            TextView stageResult = dialog.findViewById(R.id.stageResult);

            if (win) {
                stageResult.setText(getResources().getString(R.string.stage_won));

                // A normal win unlocks the next stage in the database as well.
                if (GameState.getCurrentStage().getNumber() < 108) {
                    Stage nextStage = stageDatabase.getStage(GameState.getCurrentStage().getNumber() + 1);
                    nextStage.setUnlocked(true);

                    stageDatabase.updateStage(nextStage);
                }
            } else {
                stageResult.setText(getResources().getString(R.string.stage_lost));
            }

            Button exit = dialog.findViewById(R.id.exit);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    showStageList();
                }
            });

            Button play = dialog.findViewById(R.id.play);

            if (win) {
                play.setText(getResources().getString(R.string.stage_play_next));

                // After winning stage 108 there is no next stage, so the play button is hidden.
                if (GameState.getCurrentStage().getNumber() + 1 > 108) {
                    play.setVisibility(View.GONE);
                }
            } else {
                play.setText(getResources().getString(R.string.stage_play_again));
            }

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    StageFragment fragment;

                    // win is captured from finishStage. A win makes the next stage from the
                    // database current, while a loss calls GameState.restartStage before a new
                    // fragment replays the stage.
                    if (win) {
                        GameState.setCurrentStage(stageDatabase.getStage(GameState.getCurrentStage().getNumber() + 1));
                        fragment = new StageFragment();
                    }
                    else {
                        GameState.restartStage();
                        fragment = new StageFragment();
                    }

                    FragmentTransaction fragmentTransaction = h().a();
                    fragmentTransaction.a(R.id.layout, fragment);
                    fragmentTransaction.b();
                }
            });

            dialog.show();
        }
    }

    /**
     * Every multiple of 12 from 12 to 108 has a case, and any other number returns null. 24, 48,
     * 72 and 96 use the hidden-time text with 250, 500, 750 and 1000 ms. 36, 60, 84 and 108 use
     * the bonus text with 500, 1000, 2000 and 3000 ms.
     */
    private String getUnlockBonusText() {

        String bonus = null;

        switch (GameState.getCurrentStage().getNumber()) {
            case 12:
                bonus = getResources().getString(R.string.stage_unlock_crazy_balls);
                break;

            case 24:
                bonus = String.format(getResources().getString(R.string.stage_unlock_hidden_time),
                        TimeFormat.formatTime(250L));
                break;

            case 36:
                bonus = String.format(getResources().getString(R.string.stage_unlock_bonus),
                        TimeFormat.formatTime(500L));
                break;

            case 48:
                bonus = String.format(getResources().getString(R.string.stage_unlock_hidden_time),
                        TimeFormat.formatTime(500L));
                break;

            case 60:
                bonus = String.format(getResources().getString(R.string.stage_unlock_bonus),
                        TimeFormat.formatTime(1000L));
                break;

            case 72:
                bonus = String.format(getResources().getString(R.string.stage_unlock_hidden_time),
                        TimeFormat.formatTime(750L));
                break;

            case 84:
                bonus = String.format(getResources().getString(R.string.stage_unlock_bonus),
                        TimeFormat.formatTime(2000L));
                break;

            case 96:
                bonus = String.format(getResources().getString(R.string.stage_unlock_hidden_time),
                        TimeFormat.formatTime(1000L));
                break;

            case 108:
                bonus = String.format(getResources().getString(R.string.stage_unlock_bonus),
                        TimeFormat.formatTime(3000L));
                break;
        }

        return bonus;
    }

    /**
     * Cancels the timer task if it is still running. That ends its loop through isCancelled, and a
     * cancelled AsyncTask skips onPostExecute, so no result dialog appears. Then it releases
     * soundPlayer.
     */
    @Override
    public void o() {
        super.o();

        if (timerTask != null && timerTask.getStatus() == AsyncTask.Status.RUNNING) {
            timerTask.cancel(true);
        }

        soundPlayer.release();
    }

    /**
     * Maps GameState's color name to a ball drawable. Any other name returns null, and the
     * getBackground().mutate() calls that follow then throw a NullPointerException.
     */
    private Drawable getBallDrawable(String color) {

        switch (color) {
            case "red" :
                return ContextCompat.getDrawable(e(), R.drawable.ball_red);

            case "green" :
                return ContextCompat.getDrawable(e(), R.drawable.ball_green);

            case "blue" :
                return ContextCompat.getDrawable(e(), R.drawable.ball_blue);

            default :
                return null;
        }
    }

    /**
     * Runs the clock loop off the UI thread. It publishes the formatted time on each pass for
     * onProgressUpdate and returns the final elapsed time to onPostExecute.
     */
    private class GameTimerTask extends AsyncTask<Void, String, Long> {

        @Override
        protected Long doInBackground(Void... params) {

            // The loop does not sleep, so it publishes on every pass. Being a do-while, it runs
            // one pass even if the stage is already over.
            do {
                if (malusPending) {

                    // Moving startTime back makes the next elapsedTime 500 ms larger, for example
                    // 4200 becomes 4700.
                    startTime -= 500L;
                    malusPending = false;
                }

                if (GameState.getCurrentStage().isHidden()) {

                    if (checkpointPending) {

                        // lastCheckpoint takes the previous pass's elapsed time, so
                        // sinceCheckpoint starts at 0 for the new board.
                        lastCheckpoint = elapsedTime;
                        sinceCheckpoint = elapsedTime - lastCheckpoint;
                        checkpointPending = false;
                        flashPending = true;
                    }

                    // Updated only while below 500, so a board that has been shown for 500 ms
                    // keeps sinceCheckpoint at or above 500 until its next checkpoint. It uses the
                    // previous pass's elapsedTime, since that is refreshed just below.
                    if (sinceCheckpoint < 500L) {
                        sinceCheckpoint = elapsedTime - lastCheckpoint;
                    }
                }

                // Computed after the malus shift, so a penalty shows in this same pass.
                elapsedTime = SystemClock.uptimeMillis() - startTime;

                String timeFormat = String.format(getResources().getString(R.string.time), TimeFormat.formatTime(elapsedTime));
                publishProgress(timeFormat);

            } while (elapsedTime < 10000L && GameState.getLevel() < 11 && !finished && !isCancelled());

            // The returned time can pass 10000 by the length of the last pass.
            return elapsedTime;
        }

        @Override
        protected void onPostExecute(Long time) {

            String timeFormat;

            // The label is capped at 10000, so an overrun such as 10004 shows as 10:000, but
            // finishStage still gets the raw time.
            if (time < 10000L) {

                timeFormat = String.format(getResources().getString(R.string.time), TimeFormat.formatTime(time));
            } else {

                timeFormat = String.format(getResources().getString(R.string.time), TimeFormat.formatTime(10000L));
            }

            timeText.setText(timeFormat);

            finishStage(time);
        }

        /**
         * Runs on the UI thread for each published time. Besides the label, it does the one redraw
         * per board that hidden stages need.
         */
        @Override
        protected void onProgressUpdate(String... text) {

            timeText.setText(text[0]);

            // Fires once per board, about 500 ms after its checkpoint. Each remaining target,
            // black ones included, gets the plain colored drawable at full alpha.
            if (sinceCheckpoint >= 500L && flashPending) {

                for (Integer targetId : targetIds) {

                    // Ball ids are numbered row by row
                    int row = targetId / GameState.getCurrentStage().getGridSize();
                    int column = targetId % GameState.getCurrentStage().getGridSize();

                    // For example, on a 4×4 grid id 9 lies in row 9/4 = 2, column 9%4 = 1.
                    TableRow tableRow = (TableRow)  gameLayout.getChildAt(row);
                    SquareView ball = (SquareView) tableRow.getChildAt(column);

                    ball.setBackground(getBallDrawable(GameState.getBallColor()));
                    ball.getBackground().mutate().setAlpha(255);
                }

                flashPending = false;
            }
        }
    }
}
