/*
 * Wraps androidx Pools so an empty pool falls back to a factory and each object passes through a
 * resetter before going back. simplePool uses a resetter that does nothing; listPool and
 * listPoolOfSize hand out ArrayLists that are cleared on release. Each pool built here sits on a
 * SynchronizedPool, and Poolable objects have their state holder flag set false on acquire and
 * true on release.
 */
package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public abstract class FactoryPools {
    /**
     * One shared instance serves every element type; the unchecked cast below holds because reset
     * never reads its argument.
     */
    private static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }

            };

    private static <T> Pools.Pool<T> createPoolWithDefaultResetter(Pools.Pool<T> pool, Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>getNoOpResetter());
    }

    private static <T> Pools.Pool<T> createPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    private static <T> Resetter<T> getNoOpResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    public static <T> Pools.Pool<T> simplePool(int size, Factory<T> factory) {
        return createPoolWithDefaultResetter(new Pools.SynchronizedPool<>(size), factory);
    }

    public static <T> Pools.Pool<List<T>> listPool() {
        // Holds at most 20 idle lists; releases beyond that are refused by the pool.
        return listPoolOfSize(20);
    }

    public static <T> Pools.Pool<List<T>> listPoolOfSize(int size) {
        return createPool(
                new Pools.SynchronizedPool<>(size),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> list) {
                        list.clear();
                    }
                });
    }

    public interface Resetter<T> {
        void reset(T instance);
    }

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        StateHolder getStateHolder();
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pools.Pool<T> pool;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // A factory-made object replaces an empty pool's null; its class is logged only when
            // verbose logging is on for the FactoryPools tag.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) result).getStateHolder().setEnabled(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) instance).getStateHolder().setEnabled(true /*isReleased*/);
            }
            // The resetter runs before the object is offered back, so a list is cleared even when
            // a full pool refuses it; SynchronizedPool throws IllegalStateException for an
            // instance already inside.
            resetter.reset(instance);
            return pool.release(instance);
        }

    }

}
