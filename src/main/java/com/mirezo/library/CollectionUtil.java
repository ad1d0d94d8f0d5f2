/*
 * Static helpers for null-tolerant sizing, searching, filtering in place and mapping over
 * collections, with small callback interfaces for the predicates and the mapper. A null collection
 * counts as empty in size, isEmpty, findFirst and findIndex; the other methods need a non-null
 * argument.
 */
package com.mirezo.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CollectionUtil {

    public static boolean listsEqual(List<?> listA, List<?> listB) {
        if (listA == null) {
            return listB == null;
        } else if (listB == null) {
            return false;
        }

        final int size = listA.size();
        if (size != listB.size()) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            // Compares with the equals of listA's element, so a null element in listA throws
            // NullPointerException.
            if (!listA.get(i).equals(listB.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static Object findFirst(Collection collection, Matcher matcher) {
        if (size(collection) == 0) {
            return null;
        }
        for (Object item : collection) {
            if (matcher.matches(item)) {
                // A null return means no match or an empty collection, and also a matching null
                // item.
                return item;
            }
        }

        return null;
    }

    public static <T> int findIndex(Collection<T> collection, Matcher<? super T> matcher) {
        if (size(collection) == 0) {
            return -1;
        }

        int i = 0;
        for (T item : collection) {
            if (matcher.matches(item)) {
                // The index counts positions in the collection's iteration order.
                return i;
            }
            i++;
        }

        return -1;
    }

    /**
     * Returns a mutable ArrayList, unlike Collections.singletonList.
     */
    public static List singletonList(Object item) {
        List list = new ArrayList(1);
        list.add(item);
        return list;
    }

    public static boolean isEmpty(Collection<?> col) {
        return size(col) == 0;
    }

    public static boolean isIndexOutOfBounds(Collection collection, int index) {
        // Example with size 3: indexes 0 to 2 give false, and -1 and 3 give true. A null
        // collection throws.
        return index >= collection.size() || index < 0;
    }

    /**
     * The items' toString values as "[a, b]", or "null" for no collection; for logs.
     */
    public static String listToString(Collection<?> col) {
        return String.valueOf(col);
    }

    public static int size(Collection<?> col) {
        if (col == null) {
            return 0;
        } else {
            return col.size();
        }
    }

    public static void removeIf(Collection collection, ItemFilter filter) {
        final Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (filter.test(iterator.next())) {
                // Iterator.remove needs an iterator that supports removal; a fixed-size list such
                // as Arrays.asList throws UnsupportedOperationException.
                iterator.remove();
            }
        }
    }

    public static void removeIfEntry(Map map, CollectionUtil.ItemFilter filter) {
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            // The filter receives each Map.Entry, and a true result removes that mapping.
            if (filter.test((Map.Entry<?, ?>) iterator.next())) {
                iterator.remove();
            }
        }
    }

    public static List transform(List collection, Mapper mapper) {
        final int size = collection.size();
        // Pre-sized to the input; mapped values keep the input order, nulls included.
        final List result = new ArrayList(size);
        for (Object item : collection) {
            result.add(mapper.apply(item));
        }
        return result;
    }

    public interface Mapper {
        public Object apply(Object item);
    }

    public interface ItemFilter<T> {
        public boolean test(T item);
    }

    public interface Matcher<T> {

        public boolean matches(T item);
    }
}
