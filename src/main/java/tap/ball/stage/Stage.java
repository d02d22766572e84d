package tap.ball.stage;

/**
 * One row of the stage table, one field per column. The other screens read some fields under
 * their own names: grid size (grid line), random colour (balls random), unlocked (flag active)
 * and how to play (flag rule).
 */
public class Stage {

    private int number;
    private int gridLine;
    private boolean ballsRandom;
    private boolean ballBlack;
    private boolean moreBalls;
    private boolean hidden;
    private boolean flagAchievement;
    private boolean flagRule;
    private boolean flagActive;

    public Stage(int number, int gridLine, boolean ballsRandom, boolean ballBlack, boolean moreBalls, boolean hidden, boolean flagAchievement, boolean flagRule, boolean flagActive) {
        this.number = number;
        this.gridLine = gridLine;
        this.ballsRandom = ballsRandom;
        this.ballBlack = ballBlack;
        this.moreBalls = moreBalls;
        this.hidden = hidden;
        this.flagAchievement = flagAchievement;
        this.flagRule = flagRule;
        this.flagActive = flagActive;
    }

    public int getNumber() { return number; }

    public int getGridLine() { return gridLine; }

    public int getGridSize() { return gridLine; }

    public boolean isBallsRandom() { return ballsRandom; }

    public boolean isRandomColor() { return ballsRandom; }

    public boolean isBallBlack() { return ballBlack; }

    public boolean isMoreBalls() { return moreBalls; }

    public boolean isHidden() { return hidden; }

    public boolean isFlagAchievement() { return flagAchievement; }

    public boolean isFlagRule() { return flagRule; }

    public boolean hasHowToPlay() { return flagRule; }

    /**
     * Stores the flag rule as given: false hides the rules dialog from then on.
     */
    public void setHowToPlayHidden(boolean flagRule) { this.flagRule = flagRule; }

    public boolean isFlagActive() { return flagActive; }

    public boolean isUnlocked() { return flagActive; }

    public void setUnlocked(boolean flagActive) { this.flagActive = flagActive; }
}
