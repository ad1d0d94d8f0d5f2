package com.welmerix.draw;

/**
 * Vector maths for the shape pens.
 */
public final class DrawMath {

    private DrawMath() {
    }

    /**
     * Turns the vector (x, y) by angle radians (clockwise on screen, where y points down).
     *
     * @param changeLength true to give the result newLength; false keeps the vector's length
     * @return {x, y} of the turned vector
     */
    public static double[] rotatePoint(double x, double y, double angle, boolean changeLength, double newLength) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double rx = x * cos - y * sin;
        double ry = x * sin + y * cos;
        if (changeLength) {
            double length = Math.hypot(rx, ry);
            if (length > 0) {
                rx = rx / length * newLength;
                ry = ry / length * newLength;
            }
        }
        return new double[]{rx, ry};
    }
}
