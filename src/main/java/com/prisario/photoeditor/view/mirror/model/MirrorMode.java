/*
 * Names the two groups that the loader sorts layout entries into.
 */
package com.prisario.photoeditor.view.mirror.model;

public enum MirrorMode {
    TWO_D, THREE_D
}
