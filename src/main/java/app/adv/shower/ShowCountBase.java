/*
 * Holds a static session counter, cleared by LimitShower.resetCounts; subclasses are constructed
 * with a null activity and placement.
 */
package app.adv.shower;

/**
 * 持有全局计数的抽象展示类
 */
public abstract class ShowCountBase extends LimitShower{
   
	private static int sessionCount;


	public static void resetSessionCount() {
		sessionCount = 0;
	}

	protected ShowCountBase() {
		super(null, null);
	}
}
