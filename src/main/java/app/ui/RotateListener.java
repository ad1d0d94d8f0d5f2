/*
 * Callback that receives a rotation in degrees and whether to animate it.
 */
package app.ui;

public interface RotateListener {
    void uiRotate(int degree, boolean animation);
}
