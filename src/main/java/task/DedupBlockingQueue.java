/*
 * Linked blocking queue in which inserting an element first removes any equal element already
 * queued, so the newest copy ends up at the tail and equal elements never wait together. One
 * reentrant lock serializes every insert path, so two concurrent inserts of the same element
 * cannot both pass the removal.
 */
package task;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DedupBlockingQueue<E> extends LinkedBlockingQueue<E> {
    private final ReentrantLock insertLock = new ReentrantLock();

    @Override
    public boolean add(E e) {
        insertLock.lock();
        try {
            remove(e);
            return super.add(e);
        } finally {
            insertLock.unlock();
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        insertLock.lock();
        try {
            // AbstractQueue.addAll calls the overridden add for each element and re-enters the
            // lock; with c = [a, b, a] the queue ends with [b, a].
            removeAll(c);
            return super.addAll(c);
        } finally {
            insertLock.unlock();
        }
    }

    @Override
    public boolean offer(E e) {
        insertLock.lock();
        try {
            remove(e);
            return super.offer(e);
        } finally {
            insertLock.unlock();
        }
    }

    @Override
    public void put(E e) throws InterruptedException {
        insertLock.lockInterruptibly();
        try {
            remove(e);
            super.put(e);
        } finally {
            insertLock.unlock();
        }
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
        insertLock.lockInterruptibly();
        try {
            remove(e);
            return super.offer(e, timeout, unit);
        } finally {
            insertLock.unlock();
        }
    }
}
