/*
 * Keeps game progress in static fields shared by every caller: the stage set through
 * setCurrentStage, the level within it and the current ball colour. Setting a stage resets the
 * level to 1 and draws a colour, and getCellCount, pickTargetIds and getBallColor read the current
 * stage, so a stage must be set before they are called.
 */
package tap.ball.stage;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Static state shared by all callers: level, current stage and ball colour.
 */
public class GameState {

    private static int level;

    private static Stage currentStage;

    private static String ballColor;

    public static Stage getCurrentStage() { return currentStage; }

    public static void setLevel(int level){ GameState.level = level; }

    /**
     * A new stage restarts at level 1 and picks a fresh colour.
     */
    public static void setCurrentStage(Stage stage) {

        GameState.currentStage = stage;

        level = 1;

        pickRandomColor();
    }

    public static int getLevel() { return level; }

    /**
     * Draws random cells from 0 to getCellCount() - 1 until countBalls distinct ids are held,
     * since duplicates do not grow the set; countBalls must not exceed the cell count, or the loop
     * never finishes.
     */
    public static Set<Integer> pickTargetIds(int countBalls){

        Set<Integer> cells = new HashSet<>();

        while (cells.size() < countBalls) {

            cells.add(new Random().nextInt(getCellCount()));
        }

        return cells;
    }

    /**
     * A grid size of 4 gives 16 cells, numbered 0 to 15.
     */
    public static int getCellCount(){

        return currentStage.getGridSize() * currentStage.getGridSize();
    }

    public static String getBallColor(){

        // Random-colour stages pick a new colour on every call.
        if (currentStage.isRandomColor()){

            pickRandomColor();
        }

        return ballColor;
    }

    public static void restartStage(){

        level = 1;
    }

    /**
     * nextInt(3) only returns 0, 1 or 2, so each pick is one of the three colours and the default
     * case is never reached.
     */
    private static void pickRandomColor() {

        switch (new Random().nextInt(3)){

            case 0:

                ballColor = "red";

                break;

            case 1:

                ballColor = "green";

                break;

            case 2:

                ballColor = "blue";

                break;

            default:

                break;
        }
    }
}
