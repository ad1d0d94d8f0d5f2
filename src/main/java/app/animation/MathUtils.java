package app.animation;

/**
 * Clamping, rounding and float comparison helpers.
 */
public final class MathUtils {

    private static final float EPSILON = 1e-5f;

    private MathUtils() {
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static long clampLong(long value, long min, long max) {
        return value < min ? min : (value > max ? max : value);
    }

    /** The value rounded half up to the given number of decimals. */
    public static float round(float value, int decimals) {
        double scale = Math.pow(10, decimals);
        return (float) (Math.round(value * scale) / scale);
    }

    /** The two values differ by less than a hundred-thousandth. */
    public static boolean nearlyEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean isEqual(float a, float b) {
        return nearlyEqual(a, b);
    }

    public static float minOfFour(float a, float b, float c, float d) {
        return Math.min(Math.min(a, b), Math.min(c, d));
    }

    public static float maxOfFour(float a, float b, float c, float d) {
        return Math.max(Math.max(a, b), Math.max(c, d));
    }
}
