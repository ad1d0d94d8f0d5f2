package app.base;

/**
 * Public abstract class extending HolderBase and adding no members.
 */
public abstract class BaseHolder extends HolderBase {
}
