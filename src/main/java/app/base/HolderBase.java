package app.base;

/**
 * Empty base of BaseHolder; no caller reads a member of it.
 */
public abstract class HolderBase {
}
