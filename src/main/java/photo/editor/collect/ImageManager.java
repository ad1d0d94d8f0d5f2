package photo.editor.collect;

/**
 * Package-private empty base of the image collections in this package.
 */
abstract class ImageManager {
}
