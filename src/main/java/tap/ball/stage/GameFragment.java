/*
 * Runs one timed session of tapping target balls on a square grid. onCreateView reads preferences,
 * fills the labels, builds the first board and starts GameTimerTask; buildBoard fills gameLayout
 * with rows of SquareView cells whose ids are grid positions, and the ids in selectedCells are the
 * targets. Tapping every target advances the stage and rebuilds the board, while a wrong tap adds
 * a 500 ms penalty and clearing stage 5 quickly earns a bonus. Both are applied by the timer loop,
 * which shifts startTime when it sees the shared pending flags. When the loop ends, the end dialog
 * shows the result, stores a new best time and offers to leave or play again.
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
import android.support.v4.app.Fragment;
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
 * One play session. The board is rebuilt for each stage, and a background loop keeps time until
 * 10000 ms pass, the stage goes past 10, the game is over, or the fragment is destroyed.
 */
public class GameFragment extends Fragment {

    private View rootView;

    private boolean gameOver;

    private SquareLayout gameLayout;

    private TextView gameText;

    private TextView levelText;

    private TextView timeText;

    private TextView bonusText;

    private TextView malusText;

    private boolean soundEnabled;

    private MediaPlayer mediaPlayer;

    /**
     * Best time for the current mode, read at creation; a finished score only counts as a record
     * when it is lower than this.
     */
    private long bestTime;

    /**
     * Value of elapsedTime when the current board was last shown in hidden mode.
     */
    private long lastCheckpoint;

    /**
     * Milliseconds the current hidden board has been shown; it stops growing once it reaches
     * flashThreshold + 500.
     */
    private long sinceCheckpoint;

    /**
     * Set from the UI thread when a hidden board appears and cleared by the timer loop once it has
     * taken the checkpoint.
     */
    private boolean checkpointPending;

    /**
     * Lets onProgressUpdate repaint the targets only once per board.
     */
    private boolean flashPending;

    private long flashThreshold;

    private long bonusTime;

    private boolean bonusPending;

    /**
     * Running total of penalties, used only for the malus label; the loop applies a fixed 500 ms
     * for each wrong tap.
     */
    private long malusTime;

    private boolean malusPending;

    /**
     * Reference point for elapsedTime; the bonus moves it later and penalties move it earlier
     * instead of changing elapsedTime directly.
     */
    private long startTime;

    private long elapsedTime;

    /**
     * Ids of the target cells not yet tapped on the current board; an empty set means the board is
     * cleared.
     */
    private Set<Integer> selectedCells;

    private GameTimerTask timerTask;

    private SharedPreferences prefs;

    private SharedPreferences.Editor prefsEditor;

    private String ballColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_game, container, false);

        gameLayout = rootView.findViewById(R.id.layoutGame);

        prefs = f().getSharedPreferences("preferences", Context.MODE_PRIVATE);

        prefsEditor = prefs.edit();

        ballColor = prefs.getString("ball", "red");

        mediaPlayer = MediaPlayer.create(f(), R.raw.sound);

        soundEnabled = prefs.getBoolean("sound",true);

        // Both values are derived once from the stored "stageUnlocked" count and stay fixed for
        // this session.
        bonusTime = getBonusTime();

        flashThreshold = getFlashThreshold();

        gameText = rootView.findViewById(R.id.game);

        bestTime = c().getLong(GameSettings.getBestScoreKey());

        gameText.setText(getBestScoreText(TimeFormat.formatTime(bestTime)));

        levelText = rootView.findViewById(R.id.level);

        String level = String.format(g().getString(R.string.level), String.valueOf(GameSettings.getStageNumber()));

        levelText.setText(level);

        timeText = rootView.findViewById(R.id.time);

        String time = String.format(g().getString(R.string.time), TimeFormat.formatTime(0));

        timeText.setText(time);

        bonusText = rootView.findViewById(R.id.bonus);

        String bonus = String.format(g().getString(R.string.bonus), TimeFormat.formatTime(0));

        bonusText.setText(bonus);

        malusText = rootView.findViewById(R.id.malus);

        String malus = String.format(g().getString(R.string.malus), TimeFormat.formatTime(0));

        malusText.setText(malus);

        // Hidden mode asks for a checkpoint before the first board so that the loop starts
        // measuring display time from zero.
        if (GameSettings.isHidden()){

            checkpointPending = true;
        }

        buildBoard();

        // Taken after the board is built, so the clock starts at 0 ms from the player's first
        // view.
        startTime = SystemClock.uptimeMillis();

        timerTask = new GameTimerTask();

        timerTask.execute();

        AdView adView = rootView.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        return rootView;
    }

    private void buildBoard() {

        String level = String.format(g().getString(R.string.level), String.valueOf(GameSettings.getStageNumber()));

        levelText.setText(level);

        // The grid has as many rows and columns as the stage number, except stage 1, which uses 2;
        // stage 1 gives a 2x2 grid and stage 7 a 7x7 grid.
        GameSettings.setGridLine(GameSettings.getStageNumber() == 1 ? GameSettings.getStageNumber() + 1: GameSettings.getStageNumber());

        if (GameSettings.isCrazyBalls()){

            // Crazy mode draws 1 to stage-number targets and a new hidden flag for every board; at
            // stage 4 there are between 1 and 4 targets.
            selectedCells = GameSettings.randomPositions(new Random().nextInt(GameSettings.getStageNumber()) + 1);

            GameSettings.setHidden(new Random().nextBoolean());
        }
        else{

            if (GameSettings.isMoreBalls()){

                // More-balls mode draws 1 to stage-number targets up to stage 5 and 1 to 5 targets
                // from stage 6 on.
                selectedCells = GameSettings.randomPositions(GameSettings.getStageNumber() < 6 ?
                        new Random().nextInt(GameSettings.getStageNumber()) + 1 : new Random().nextInt(5) + 1);
            }
            else{

                selectedCells = GameSettings.randomPositions(1);
            }
        }

        // Cells are numbered row by row, so the cell at row i and column j gets id i * gridLine +
        // j, the same number checked against selectedCells and split again in onProgressUpdate.
        int index = 0;

        for (int i = 0 ; i < GameSettings.getGridLine() ; i++)
        {
            TableRow row = new TableRow(f());

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            row.setLayoutParams(lp);

            for (int j = 0 ; j < GameSettings.getGridLine() ; j++)
            {
                final SquareView frame = new SquareView(f());

                TableRow.LayoutParams trlp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                trlp.setMargins((int)g().getDimension(R.dimen.dp_2),(int)g().getDimension(R.dimen.dp_2),(int)g().getDimension(R.dimen.dp_2),(int)g().getDimension(R.dimen.dp_2));

                frame.setLayoutParams(trlp);

                if (selectedCells.contains(index)) {

                    if (GameSettings.isBallBlack()) {

                        frame.setBackground(ContextCompat.getDrawable(e(), R.drawable.ball_black));
                    }
                    else {

                        frame.setBackground(getBallDrawable(ballColor));

                        // mutate() keeps the alpha change on this view's drawable alone; the alpha
                        // is stage * 10 out of 255, so targets show at 10 on stage 1 and at 100 on
                        // stage 10.
                        frame.getBackground().mutate().setAlpha(GameSettings.getStageNumber() * 10);
                    }
                }
                else {

                    // Non-target cells are drawn fully opaque, in random colours in crazy mode.
                    frame.setBackground(getBallDrawable(GameSettings.isCrazyBalls() ? GameSettings.randomColor() : ballColor));

                    frame.getBackground().mutate().setAlpha(255);
                }

                frame.setId(index++);

                frame.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Taps are ignored once 10000 ms have passed or the stage has gone beyond
                        // 10.
                        if (elapsedTime < 10000 && GameSettings.getStageNumber() < 11){

                            if (selectedCells.contains(v.getId())){

                                // A sound still playing is rewound so that each hit restarts it
                                // from the beginning.
                                if (mediaPlayer.isPlaying()){

                                    mediaPlayer.pause();

                                    mediaPlayer.seekTo(0);
                                }

                                if (soundEnabled){

                                    mediaPlayer.start();
                                }

                                // The int id is boxed to an Integer, so this removes the matching
                                // set element.
                                selectedCells.remove(v.getId());

                                if (selectedCells.isEmpty()) {

                                    // Clearing stage 10 records the elapsed time as the score and
                                    // sets gameOver, which ends the timer loop and leads to the
                                    // end dialog.
                                    if (GameSettings.getStageNumber() == 10) {

                                        GameSettings.setScore(elapsedTime);

                                        gameOver = true;
                                    }
                                    else{

                                        // The bonus is offered only when stage 5 is cleared before
                                        // 5000 ms; the loop then subtracts bonusTime from the
                                        // clock, and a bonusTime of 0 changes nothing.
                                        if (GameSettings.getStageNumber() == 5 && elapsedTime < 5000) {

                                            String bonus = String.format(g().getString(R.string.bonus), TimeFormat.formatTime(bonusTime));

                                            bonusText.setText(bonus);

                                            bonusPending = true;
                                        }

                                        // The old rows are removed before buildBoard adds new
                                        // ones, so gameLayout child indexes keep matching row
                                        // numbers.
                                        GameSettings.setStageNumber(GameSettings.getStageNumber() + 1);

                                        gameLayout.removeAllViews();

                                        buildBoard();
                                    }
                                }
                                else {

                                    // A hit target that is not the last one is disabled and
                                    // redrawn like a normal ball so it cannot be hit twice.
                                    v.setEnabled(false);

                                    frame.setBackground(getBallDrawable(GameSettings.isCrazyBalls() ? GameSettings.randomColor() : ballColor));
                                }
                            }
                            else {

                                // A wrong cell costs 500 ms: the label shows the running total and
                                // the loop moves startTime back, so three misses add 1500 ms to
                                // the clock.
                                malusTime += 500;

                                malusPending = true;

                                String malus = String.format(g().getString(R.string.malus), TimeFormat.formatTime(malusTime));

                                malusText.setText(malus);
                            }
                        }
                    }
                });

                row.addView(frame);
            }

            gameLayout.addView(row);

            // In hidden mode each new board requests a fresh checkpoint so that the targets are
            // shown again for the full delay.
            if (GameSettings.isHidden()){

                checkpointPending = true;
            }
        }
    }

    /**
     * Bonus tiers by stages unlocked: 36 to 59 gives 500 ms, 60 to 83 gives 1000 ms, 84 to 107
     * gives 2000 ms and exactly 108 gives 3000 ms; any other count gives 0, so 70 yields 1000.
     */
    private long getBonusTime(){

        int stageUnlocked = prefs.getInt("stageUnlocked", 0);

        if (stageUnlocked >= 36 && stageUnlocked < 60){

            return 500;
        }
        else if (stageUnlocked >= 60 && stageUnlocked < 84){

            return 1000;
        }
        else if (stageUnlocked >= 84 && stageUnlocked < 108){

            return 2000;
        }
        else if (stageUnlocked == 108){

            return 3000;
        }

        return 0;
    }

    /**
     * Extra display time for hidden targets: 24 to 47 unlocked gives 250 ms, 48 to 71 gives 500
     * ms, 72 to 95 gives 750 ms and 96 or more gives 1000 ms; targets stay visible for this value
     * plus 500, so 0 unlocked shows them for 500 ms.
     */
    private long getFlashThreshold(){

        int stageUnlocked = prefs.getInt("stageUnlocked", 0);

        if (stageUnlocked >= 24 && stageUnlocked < 48){

            return 250;
        }
        else if (stageUnlocked >= 48 && stageUnlocked < 72){

            return 500;
        }
        else if (stageUnlocked >= 72 && stageUnlocked < 96){

            return 750;
        }
        else if (stageUnlocked >= 96){

            return 1000;
        }

        return 0;
    }

    /**
     * Stops the timer loop only if it is still running, and releases the sound player.
     */
    @Override
    public void o(){

        super.o();

        // Cancelling with true also interrupts the loop, whose condition checks isCancelled() on
        // each pass.
        if (timerTask != null && timerTask.getStatus() == AsyncTask.Status.RUNNING){

            timerTask.cancel(true);
        }

        mediaPlayer.release();
    }

    /**
     * Keeps the clock on a background thread, sends each reading to the UI thread through
     * publishProgress, and shows the end dialog when the loop exits.
     */
    private class GameTimerTask extends AsyncTask<Void, String, Long> {

        @Override
        protected Long doInBackground(Void... params) {

            do {

                // Moving startTime later lowers elapsedTime by bonusTime; with a 1000 ms bonus, a
                // reading of 4200 ms becomes about 3200 ms on the next pass.
                if (bonusPending){

                    startTime += bonusTime;

                    bonusPending = false;
                }

                if (malusPending){

                    startTime -= 500;

                    malusPending = false;
                }

                // In hidden mode, measure how long the current board has been shown
                if (GameSettings.isHidden()){

                    // The checkpoint copies the elapsed time from the previous pass, so
                    // sinceCheckpoint restarts at 0 and flashPending arms one repaint.
                    if (checkpointPending){

                        lastCheckpoint = elapsedTime;

                        sinceCheckpoint = elapsedTime - lastCheckpoint;

                        checkpointPending = false;

                        flashPending = true;
                    }

                    // Once the display delay is reached, sinceCheckpoint is frozen so the repaint
                    // test in onProgressUpdate stays true until it runs.
                    if (sinceCheckpoint < flashThreshold + 500){

                        sinceCheckpoint = elapsedTime - lastCheckpoint;
                    }
                }

                elapsedTime = SystemClock.uptimeMillis() - startTime;

                // AsyncTask delivers this string to onProgressUpdate on the UI thread, where the
                // labels and views can be changed.
                this.publishProgress(String.format(g().getString(R.string.time), TimeFormat.formatTime(elapsedTime)));

            } while (elapsedTime < 10000 && GameSettings.getStageNumber() < 11 && !gameOver && !isCancelled());

            return elapsedTime;
        }

        @Override
        protected void onProgressUpdate(String... result) {

            timeText.setText(result[0]);

            // Once the delay has passed, redraw the target balls like all the others
            if (sinceCheckpoint >= flashThreshold + 500 && flashPending){

                // Each remaining target id is split back into a row and a column; with a 4x4 grid,
                // cell 9 is row 2, column 1. Targets already hit were redrawn when they were
                // tapped.
                for(Integer cell : selectedCells){

                    int line = cell/GameSettings.getGridLine(),

                        col = cell%GameSettings.getGridLine();

                    TableRow row = (TableRow) gameLayout.getChildAt(line);

                    SquareView square = (SquareView) row.getChildAt(col);

                    square.setBackground(getBallDrawable(GameSettings.isCrazyBalls() ? GameSettings.randomColor() : ballColor));

                    square.getBackground().mutate().setAlpha(255);
                }

                flashPending = false;
            }
        }

        @Override
        protected void onPostExecute(Long result) {

            // The shown time is capped at 10000 ms, so a final reading of 10350 ms is shown as
            // 10000 ms.
            String time = result < 10000 ? String.format(g().getString(R.string.time), TimeFormat.formatTime(result)) :

                    String.format(g().getString(R.string.time), TimeFormat.formatTime(10000));

            timeText.setText(time);

            showEndDialog();
        }
    }

    private void showEndDialog(){

        final Dialog dialog = new Dialog(f());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_end_game);

        // The dialog cannot be dismissed without choosing one of its buttons.
        dialog.setCancelable(false);

        TextView result = dialog.findViewById(R.id.gameResult);

        String gameResult;

        // A score counts as a win only when it is strictly between 0 and 10000 ms; otherwise the
        // lost message is shown.
        if (GameSettings.getScore() < 10000 && GameSettings.getScore() > 0){

            if (GameSettings.getScore() < bestTime) {

                gameResult = String.format(g().getString(R.string.game_won_record), TimeFormat.formatTime(GameSettings.getScore()));

                prefsEditor.putLong(GameSettings.getBestScoreKey(), GameSettings.getScore());

                // commit() writes the new best time synchronously before the dialog text is shown.
                prefsEditor.commit();
            }
            else{

                gameResult = String.format(g().getString(R.string.game_won), TimeFormat.formatTime(GameSettings.getScore()));
            }
        }
        else {

            gameResult = g().getString(R.string.game_lost);
        }

        result.setText(gameResult);

        Button exit = dialog.findViewById(R.id.exit);

        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                GamesFragment gamesFragment = new GamesFragment();

                FragmentTransaction transaction = h().a();

                transaction.a(R.id.layout, gamesFragment);

                transaction.b();
            }
        });

        Button playAgain = dialog.findViewById(R.id.playAgain);

        playAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                GameSettings.reset();

                Bundle args = new Bundle();

                // The new fragment's arguments carry the stored best time under the current mode's
                // key, or 10000 ms if none is stored.
                args.putLong(GameSettings.getBestScoreKey(), prefs.getLong(GameSettings.getBestScoreKey(), 10000));

                GameFragment gameFragment = new GameFragment();

                gameFragment.b(args);

                FragmentTransaction transaction = h().a();

                transaction.a(R.id.layout, gameFragment);

                transaction.b();
            }
        });

        dialog.show();
    }

    /**
     * Maps the current best-score key to its mode heading and returns null for any other key.
     */
    private String getBestScoreText(String time){

        switch(GameSettings.getBestScoreKey()){

            case "bestScoreOneBall":

                return String.format(g().getString(R.string.one_ball), time);

            case "bestScoreOneBallHide":

                return String.format(g().getString(R.string.one_ball_hide), time);

            case "bestScoreOneBlackBall":

                return String.format(g().getString(R.string.one_black_ball), time);

            case "bestScoreMoreBalls":

                return String.format(g().getString(R.string.more_balls), time);

            case "bestScoreMoreBallsHide":

                return String.format(g().getString(R.string.more_balls_hide), time);

            case "bestScoreCrazyBalls":

                return String.format(g().getString(R.string.crazy_balls), time);
        }

        return null;
    }

    /**
     * Only "red", "green" and "blue" map to a drawable; any other name returns null.
     */
    private Drawable getBallDrawable(String ballColor){

        switch(ballColor){

            case "red":

                return ContextCompat.getDrawable(e(), R.drawable.ball_red);

            case "green":

                return ContextCompat.getDrawable(e(), R.drawable.ball_green);

            case "blue":

                return ContextCompat.getDrawable(e(), R.drawable.ball_blue);
        }

        return null;
    }
}
