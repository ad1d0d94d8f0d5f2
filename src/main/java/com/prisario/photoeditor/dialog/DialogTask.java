/*
 * Abstract unit of work; subclasses put their action in execute.
 */
package com.prisario.photoeditor.dialog;

public abstract class DialogTask {
    public abstract void execute();
}
