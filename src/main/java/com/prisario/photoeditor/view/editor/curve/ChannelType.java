package com.prisario.photoeditor.view.editor.curve;

/******************************************************
 *类描述：颜色调整的类型
 ******************************************************/

public enum ChannelType {
    /**
     * RGB
     */
    RGB,
    /**
     * 颜色R
     */
    R,
    /**
     * 颜色G
     */
    G,
    /**
     * 颜色B
     */
    B,
}
