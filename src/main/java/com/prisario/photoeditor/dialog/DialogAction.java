/*
 * Abstract action whose subclasses supply the body run by execute.
 */
package com.prisario.photoeditor.dialog;

public abstract class DialogAction {
    public abstract void execute();
}
