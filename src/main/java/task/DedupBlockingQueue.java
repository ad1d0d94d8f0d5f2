package task;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Before each insert, an equal element already queued is removed, so at most one copy waits;
 * equality follows the element's equals.
 */
public class DedupBlockingQueue<E> extends LinkedBlockingQueue<E> {
    @Override
    public boolean add(E e) {
        remove(e);
        return super.add(e);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        // Removes every queued element equal to any in c before appending them all.
        removeAll(c);
        return super.addAll(c);
    }

    @Override
    public boolean offer(E e) {
        remove(e);
        return super.offer(e);
    }

    @Override
    public void put(E e) throws InterruptedException {
        remove(e);
        super.put(e);
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
        remove(e);
        return super.offer(e, timeout, unit);
    }
}
