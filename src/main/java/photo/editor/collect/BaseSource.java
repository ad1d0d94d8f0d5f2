/*
 * Package-private abstract subclass of SectionCallback that declares no members.
 */
package photo.editor.collect;

abstract class BaseSource extends SectionCallback {
}
