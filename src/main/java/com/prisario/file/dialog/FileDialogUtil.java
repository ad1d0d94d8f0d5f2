/*
 * Declares an abstract class with no members, so it adds no state or behavior.
 */
package com.prisario.file.dialog;

public abstract class FileDialogUtil {
}
