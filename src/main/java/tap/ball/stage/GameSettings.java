/*
 * Keeps the current game's stage, grid size, option flags and score in static fields that every
 * screen shares for the life of the process. setOptions or reset starts a run at stage 1 on a
 * one-line grid, and the setters move it along from there. The grid size drives getBallCount and
 * randomPositions, while the flags choose the best-score key.
 */
package tap.ball.stage;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class GameSettings {

    private static int stageNumber;
    private static int gridLine;
    private static boolean moreBalls;
    private static boolean hidden;
    private static boolean ballBlack;
    private static boolean crazyBalls;
    private static long score;

    public static void setHidden(boolean hidden) {
        GameSettings.hidden = hidden;
    }

    public static int getStageNumber() {
        return stageNumber;
    }

    public static void setStageNumber(int stageNumber) {
        GameSettings.stageNumber = stageNumber;
    }

    public static void setScore(long score) {
        GameSettings.score = score;
    }

    /**
     * Both stageNumber and gridLine are set to 1 here, and the score is cleared, so a game started
     * from the menu does not report an earlier game's score. The four options are stored as given.
     */
    public static void setOptions(boolean moreBallsOption, boolean hiddenOption, boolean ballBlackOption, boolean crazyBallsOption) {
        stageNumber = 1;
        gridLine = stageNumber;
        score = 0;
        moreBalls = moreBallsOption;
        hidden = hiddenOption;
        ballBlack = ballBlackOption;
        crazyBalls = crazyBallsOption;
    }

    public static void setGridLine(int gridLine) {
        GameSettings.gridLine = gridLine;
    }

    public static boolean isMoreBalls() {
        return moreBalls;
    }

    /**
     * Draws indices in 0..getBallCount()-1 until the set holds totalActiveBalls distinct values,
     * so a duplicate draw is simply repeated. Callers must keep totalActiveBalls at most
     * getBallCount(). With gridLine 3, only the nine values 0..8 exist, and asking for ten would
     * loop forever.
     */
    public static Set<Integer> randomPositions(int totalActiveBalls) {
        Set<Integer> positions = new HashSet<>();
        while (positions.size() < totalActiveBalls) {
            positions.add(new Random().nextInt(getBallCount()));
        }
        return positions;
    }

    public static boolean isHidden() {
        return hidden;
    }

    public static boolean isBallBlack() {
        return ballBlack;
    }

    public static boolean isCrazyBalls() {
        return crazyBalls;
    }

    public static int getGridLine() {
        return gridLine;
    }

    public static int getBallCount() {
        // The grid is square, so gridLine 4 gives 16 balls.
        return getGridLine() * getGridLine();
    }

    public static long getScore() {
        return score;
    }

    public static String getBestScoreKey() {
        // Flags are checked in a fixed precedence: crazyBalls wins over all the others, then
        // hidden, then moreBalls. ballBlack counts only when the game is neither hidden nor
        // moreBalls. For example, hidden together with ballBlack yields "bestScoreOneBallHide".
        if (isCrazyBalls()) {
            return "bestScoreCrazyBalls";
        } else if (isHidden()) {
            if (isMoreBalls()) {
                return "bestScoreMoreBallsHide";
            } else {
                return "bestScoreOneBallHide";
            }
        } else {
            if (isMoreBalls()) {
                return "bestScoreMoreBalls";
            } else if (isBallBlack()) {
                return "bestScoreOneBlackBall";
            } else {
                return "bestScoreOneBall";
            }
        }
    }

    public static String randomColor() {
        Random rand = new Random();
        // nextInt(3) returns only 0, 1 or 2, so the default branch is never reached.
        switch (rand.nextInt(3)) {
            case 0:
                return "red";
            case 1:
                return "green";
            case 2:
                return "blue";
            default:
                return null;
        }
    }

    /**
     * Like setOptions, this sets gridLine to 1 and clears the score, but it leaves the option flags
     * as they were.
     */
    public static void reset() {
        stageNumber = 1;
        gridLine = stageNumber;
        score = 0;
    }

}
