package com.prisario.photoeditor.view.editor.curve;

/**
 * One control dot of a colour curve, in level units from 0 to 255 on both axes: x is the input
 * level and y the output level.
 */
public class AdjustDot {

    private int x;
    private int y;

    public AdjustDot(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
