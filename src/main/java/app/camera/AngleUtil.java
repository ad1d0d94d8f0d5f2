/*
 * Returns the angle of a touch point around a center, in degrees from 0 up to but not including
 * 360, with 0 along positive x and 90 along positive y.
 */
package app.camera;

public abstract class AngleUtil {
    public static float angleBetween(float centerX, float centerY, float touchX, float touchY) {
        float x = touchX - centerX;
        float y = touchY - centerY;
        float tan = (float) Math.atan(y / x);
        // Converts the arctangent from radians to degrees, and the branches below fix the
        // quadrant. For example, x=-1, y=1 gives -45 then 135, and x=1, y=-1 gives 315. Points on
        // an axis, including the center itself, are set directly.
        float angle = (float) (tan / 6.283185307179586 * 360.0);
        if (x >= 0.0f && y == 0.0f) {
            angle = 0.0f;
        } else if (x < 0.0f && y == 0.0f) {
            angle = 180.0f;
        } else if (x == 0.0f && y > 0.0f) {
            angle = 90.0f;
        } else if (x == 0.0f && y < 0.0f) {
            angle = 270.0f;
        } else if (x > 0.0f && y > 0.0f) {
            // first quadrant: the arctangent angle is already correct
        } else {
            if (x < 0.0f && y > 0.0f) {
                angle += 180.0f;
            } else if (x < 0.0f && y < 0.0f) {
                angle += 180.0f;
            } else if (x > 0.0f && y < 0.0f) {
                angle += 360.0f;
            }
        }
        return angle;
    }
}
