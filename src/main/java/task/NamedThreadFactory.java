/*
 * Creates threads named from a prefix and a per-factory counter starting at 0, such as "l-io-0"
 * and "l-io-1".
 */
package task;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory naming its threads "prefix-index".
 */
public class NamedThreadFactory implements ThreadFactory {
    private int threadCount;

    private String namePrefix;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        final Thread t = new Thread(r, namePrefix + "-" + threadCount++);
        return t;
    }
}
