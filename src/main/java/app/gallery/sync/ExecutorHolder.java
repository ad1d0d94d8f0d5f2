/*
 * Lazily creates two independent executors, each a ThreadPoolExecutor with one thread over a
 * DedupBlockingQueue, so tasks given to one executor run one at a time while the two executors can
 * run side by side.
 */
package app.gallery.sync;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import task.DedupBlockingQueue;
import task.ThreadPools;

public abstract class ExecutorHolder
{
	private static volatile Executor primaryExecutor;
	private static volatile Executor secondaryExecutor;

	public static Executor getSecondaryExecutor()
	{
		if (secondaryExecutor == null)
		{
			// Both getters lock on ThreadPools.class. The fields are volatile, so this double
			// check gives a safe publication.
			synchronized (ThreadPools.class)
			{
				if (secondaryExecutor == null)
				{
					// Core and maximum size are both 1, so the zero keep-alive never applies and
					// the single thread stays alive once started.
					secondaryExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new DedupBlockingQueue());
				}
			}
		}
		return secondaryExecutor;
	}

	public static Executor getPrimaryExecutor()
	{
		if (primaryExecutor == null)
		{
			synchronized (ThreadPools.class)
			{
				if (primaryExecutor == null)
				{
					primaryExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new DedupBlockingQueue());
				}
			}
		}
		return primaryExecutor;
	}

}
