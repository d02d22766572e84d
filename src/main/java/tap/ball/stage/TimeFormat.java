/*
 * Formats milliseconds as two-digit seconds and three-digit milliseconds: 12345 gives 12:345, and
 * 65000 wraps to 05:000.
 */
package tap.ball.stage;

public class TimeFormat {

    public static String formatTime(long elapsedTime) {

        int seconds = (int) (elapsedTime / 1000) % 60;
        int milliseconds = (int) (elapsedTime % 1000);

        return String.format("%02d", seconds) + ":" + String.format("%03d", milliseconds);
    }
}
