package app.base;

/**
 * Package-private abstract layer on RootBase; it declares no members.
 */
abstract class MidBase extends RootBase {
}
