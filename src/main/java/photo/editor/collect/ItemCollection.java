/*
 * Any type that can hand out a raw Iterator over its items.
 */
package photo.editor.collect;

import java.util.Iterator;

public interface ItemCollection {
    Iterator iterator();
}
