package photo.editor.collect;

/**
 * Package-private empty base of the sources in this package.
 */
abstract class SectionCallback {
}
