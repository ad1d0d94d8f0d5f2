/*
 * Evaluates a natural cubic spline through the first count rows of points. The caller fills points
 * and count directly, then calls interpolate once per x. Every call sorts the points by x and
 * solves for the second derivatives again, then evaluates the one segment that holds x.
 */
package com.prisario.photoeditor.view.editor.curve;

/******************************************************
 *类描述：三次样条插值，根据控制点计算0-255之间每个输入值对应的输出值
 ******************************************************/
public class CurveSpline {

    /**
     * Each row is {x, y}; only the first count rows are read.
     */
    int[][] points = new int[50][2];
    int count = 0;

    public double interpolate(int x) {
        double a[] = new double[50];
        double h[] = new double[50];
        double w[] = new double[50];
        double v[] = new double[50];
        double u[] = new double[50];
        double y2[] = new double[50];

        double sigma, p, result = 0;
        // Bubble sort by x that moves each y with its x, so rows may be given in any order.
        for (int i = 0; i < count - 1; i++) {
            for (int j = count - 2; j >= i; j--) {
                if (points[j + 1][0] < points[j][0]) {
                    int temp = points[j + 1][0];
                    points[j + 1][0] = points[j][0];
                    points[j][0] = temp;
                    temp = points[j + 1][1];
                    points[j + 1][1] = points[j][1];
                    points[j][1] = temp;
                }
            }
        }
        for (int i = 0; i <= count - 2; i++) {
            h[i] = points[i + 1][0] - points[i][0];
        }
        // Forward elimination of the tridiagonal system for the inner second derivatives; h holds
        // segment widths and w segment slopes.
        u[1] = 2 * (h[0] + h[1]);
        for (int i = 2; i <= count - 2; i++) {
            u[i] = 2 * (h[i - 1] + h[i]) - h[i - 1] * h[i - 1] / u[i - 1];
        }
        for (int i = 1; i <= count - 1; i++) {
            w[i] = (points[i][1] - points[i - 1][1]) / h[i - 1];
        }
        for (int i = 1; i <= count - 2; i++) {
            v[i] = 6 * (w[i + 1] - w[i]);
        }
        a[1] = v[1];
        for (int i = 2; i <= count - 2; i++) {
            a[i] = v[i] - h[i - 1] * a[i - 1] / u[i - 1];
        }
        y2[count - 2] = a[count - 2] / u[count - 2];
        for (int i = count - 3; i >= 1; i--) {
            y2[i] = (a[i] - h[i] * y2[i + 1]) / u[i];
        }
        // Natural end conditions: zero curvature at the first and last point.
        y2[0] = 0;
        y2[count - 1] = 0;

        // 0 and 255 always return themselves, whatever the points are.
        if (x == 255 || x == 0) {
            return x;
        }
        for (int i = 0; i <= count - 2; i++) {

            // Takes the first segment whose right end lies beyond x; sigma is the slope at its
            // left point. Example: points (0,0) and (255,255) give zero second derivatives and
            // sigma 1, so interpolate(100) returns 100.
            if (x < points[i + 1][0]) {
                sigma = w[i + 1] - y2[i + 1] * h[i] / 6.0
                        - y2[i] * h[i] / 3.0;
                p = points[i][1] + sigma * (x - points[i][0]) + y2[i] * (x - points[i][0]) * (x - points[i][0]) / 2.0
                        + (y2[i + 1] - y2[i]) * (x - points[i][0]) * (x - points[i][0]) * (x - points[i][0])
                        / 6.0 / h[i];
                return p;
            }

        }
        // Reached only when x is not below the last point's x, and then gives the last point's y.
        result = points[count - 1][1];
        return result;
    }

}
