/*
 * Package-private abstract layer over BaseItem that declares no members.
 */
package photo.editor.collect;

abstract class BaseFolder extends BaseItem {
}
