/*
 * Stores one row per game stage in a SQLite table named stage, keyed by stage number. onCreate
 * builds the table and seeds 108 stages. getAllStages and getStage read rows back into Stage
 * objects, and updateStage writes a changed Stage over the row with the same number using
 * toContentValues. Each of these read and update methods closes the database before returning.
 */
package tap.ball.stage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class StageDatabaseHelper extends SQLiteOpenHelper {

    public StageDatabaseHelper(Context context) {
        super(context, "tap_ball_10.db", null, 3);
    }

    /**
     * SQLite stores the Boolean values as 1 or 0. That is why the readers below turn each flag
     * column back into a boolean by comparing it with 1.
     */
    public ContentValues toContentValues(Stage stage) {
        ContentValues values = new ContentValues();
        values.put("number", stage.getNumber());
        values.put("grid_line", stage.getGridSize());
        values.put("balls_random", stage.isRandomColor());
        values.put("ball_black", stage.isBallBlack());
        values.put("more_balls", stage.isMoreBalls());
        values.put("hidden", stage.isHidden());
        values.put("flag_achievement", stage.isFlagAchievement());
        values.put("flag_rule", stage.hasHowToPlay());
        values.put("flag_active", stage.isUnlocked());
        return values;
    }

    public ArrayList<Stage> getAllStages() {
        ArrayList<Stage> stages = new ArrayList<Stage>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT  * FROM stage ORDER BY number ASC";

        Cursor cursor = db.rawQuery(query, null);
        // An empty table leaves the list empty; rows arrive in ascending stage number.
        if (cursor.moveToFirst()) {
            do {
                Stage stage = new Stage(cursor.getInt(cursor.getColumnIndex("number")),
                        cursor.getInt(cursor.getColumnIndex("grid_line")),
                        cursor.getInt(cursor.getColumnIndex("balls_random")) == 1,
                        cursor.getInt(cursor.getColumnIndex("ball_black")) == 1,
                        cursor.getInt(cursor.getColumnIndex("more_balls")) == 1,
                        cursor.getInt(cursor.getColumnIndex("hidden")) == 1,
                        cursor.getInt(cursor.getColumnIndex("flag_achievement")) == 1,
                        cursor.getInt(cursor.getColumnIndex("flag_rule")) == 1,
                        cursor.getInt(cursor.getColumnIndex("flag_active")) == 1
                        );
                stages.add(stage);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return stages;
    }

    public Stage getStage(int number) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM stage WHERE number = " + number;
        Cursor cursor = db.rawQuery(selectQuery, null);

        Stage stage = null;
        // number is the primary key, so at most one row matches; when none does, null is returned.
        if (cursor.moveToFirst()) {
            do {
                stage = new Stage(cursor.getInt(cursor.getColumnIndex("number")),
                        cursor.getInt(cursor.getColumnIndex("grid_line")),
                        cursor.getInt(cursor.getColumnIndex("balls_random")) == 1,
                        cursor.getInt(cursor.getColumnIndex("ball_black")) == 1,
                        cursor.getInt(cursor.getColumnIndex("more_balls")) == 1,
                        cursor.getInt(cursor.getColumnIndex("hidden")) == 1,
                        cursor.getInt(cursor.getColumnIndex("flag_achievement")) == 1,
                        cursor.getInt(cursor.getColumnIndex("flag_rule")) == 1,
                        cursor.getInt(cursor.getColumnIndex("flag_active")) == 1
                );
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return stage;
    }

    public void updateStage(Stage stage) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = toContentValues(stage);
        // Matches on stage number only. If no row has that number, nothing is written, and the
        // returned row count is ignored.
        db.update("stage", values, "number = ?", new String[]{String.valueOf(stage.getNumber())});
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_STAGE_TABLE = "CREATE TABLE stage(number INTEGER PRIMARY KEY,grid_line INTEGER,balls_random INTEGER,ball_black INTEGER,more_balls INTEGER,hidden INTEGER,flag_achievement INTEGER,flag_rule INTEGER,flag_active INTEGER)";
        db.execSQL(CREATE_STAGE_TABLE);

        // Nine grid sizes (2 to 10), times two ball modes, times six variants, gives 108 stages
        // numbered 1 to 108. For each grid size, i = 0 gives six one-ball stages and i = 1 gives
        // six moreBalls stages. Within those, odd j is hidden, j 2 and 3 are not black, and j 4
        // and 5 are random.
        int number = 0;
        for (int gridLine = 2; gridLine <= 10; gridLine++) {
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 6; j++) {
                    boolean ballRandom = j == 4 || j == 5;
                    boolean ballBlack = j != 2 && j != 3;
                    boolean moreBalls = i % 2 != 0;
                    boolean hidden = j % 2 != 0;
                    // Tests number before the increment, so the flag lands on stored numbers 12,
                    // 24 and so on, which is the last stage of each grid size. Only stage 1 starts
                    // active. For example, gridLine 3, i = 1, j = 3 stores stage 22 as a hidden
                    // moreBalls stage that is neither black nor random.
                    boolean flagAchievement = number % 12 == 11;
                    boolean flagActive = number == 0;
                    Stage stage = new Stage(++number, gridLine, ballRandom, ballBlack, moreBalls, hidden, flagAchievement, true, flagActive);
                    db.insert("stage", null, this.toContentValues(stage));
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and reseeds it, so stored progress such as unlocked
        // stages returns to its initial state.
        db.execSQL("DROP TABLE IF EXISTS stage");
        onCreate(db);
    }
}
