/*
 * Package-private abstract root type with no fields or methods.
 */
package photo.editor.collect;

abstract class BaseItem {
}
