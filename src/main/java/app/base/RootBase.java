package app.base;

/**
 * Package-private empty root of MidBase and ChainBase; no caller reads a member of it.
 */
abstract class RootBase {
}
