package app.base;

/**
 * Public abstract class that extends MidBase and adds nothing.
 */
public abstract class ChainBase extends MidBase {
}
