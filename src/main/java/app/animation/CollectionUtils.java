/*
 * Collection checks that accept null: a null collection counts as empty, with size 0.
 */
package app.animation;

import java.util.Collection;

public abstract class CollectionUtils {
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static int sizeOf(Collection<?> collection) {
		if (collection == null) {
			return 0;
		}
		return collection.size();
	}
}
