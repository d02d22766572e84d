package tap.ball.stage;

/**
 * One row of the stage table, one field per column: grid size (grid_line), random colour
 * (balls_random), how to play (flag_rule) and unlocked (flag_active) under the names the screens
 * use.
 */
public class Stage {

    /**
     * Stage numbers run up to 108; StageFragment loads number + 1 as the next stage and stops
     * there.
     */
    private int number;
    private int gridSize;
    private boolean randomColor;
    private boolean ballBlack;
    private boolean moreBalls;
    private boolean hidden;
    private boolean flagAchievement;
    private boolean howToPlay;
    private boolean unlocked;

    /**
     * Eight booleans follow in a fixed order, and swapping two of them still compiles, so callers
     * must match this order exactly.
     */
    public Stage(int number, int gridSize, boolean randomColor, boolean ballBlack, boolean moreBalls, boolean hidden, boolean flagAchievement, boolean howToPlay, boolean unlocked) {
        this.number = number;
        this.gridSize = gridSize;
        this.randomColor = randomColor;
        this.ballBlack = ballBlack;
        this.moreBalls = moreBalls;
        this.hidden = hidden;
        this.flagAchievement = flagAchievement;
        this.howToPlay = howToPlay;
        this.unlocked = unlocked;
    }

    public int getNumber() { return number; }

    public int getGridSize() { return gridSize; }

    public boolean isRandomColor() { return randomColor; }

    public boolean isBallBlack() { return ballBlack; }

    public boolean isMoreBalls() { return moreBalls; }

    public boolean isHidden() { return hidden; }

    public boolean isFlagAchievement() { return flagAchievement; }

    public boolean hasHowToPlay() { return howToPlay; }

    /**
     * False hides the rules dialog from then on.
     */
    public void setHowToPlay(boolean howToPlay) { this.howToPlay = howToPlay; }

    public boolean isUnlocked() { return unlocked; }

    /**
     * Changes only this object; StageFragment writes the change back through updateStage.
     */
    public void setUnlocked(boolean unlocked) { this.unlocked = unlocked; }
}
