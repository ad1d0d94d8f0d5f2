/*
 * Public abstract subclass of ImageManager that declares no members of its own.
 */
package photo.editor.collect;

public abstract class BaseCollection extends ImageManager {
}
