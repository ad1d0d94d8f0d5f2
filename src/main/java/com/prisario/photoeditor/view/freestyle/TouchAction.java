/*
 * Touch states; the guide view draws guides only during MOVE or ZOOM.
 */
package com.prisario.photoeditor.view.freestyle;

// 触摸事件状态
public enum TouchAction {
    NONE,
    DOWN,
    DOUBLE_TAP,
    MOVE,
    ZOOM,
    ADJUST,
}
