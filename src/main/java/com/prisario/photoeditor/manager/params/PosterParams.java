package com.prisario.photoeditor.manager.params;

/**
 * What the template list is opened with: openType 0 opens the chosen template in the template
 * screen, 1 hands it back to the caller.
 */
public class PosterParams {
    private int openType;

    public int getOpenType() {
        return openType;
    }

    public PosterParams setOpenType(int openType) {
        this.openType = openType;
        return this;
    }
}
