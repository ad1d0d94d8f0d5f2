/*
 * Declares read-only state queries for a config status and a nested callback interface for
 * reporting its events. Every callback method takes the ConfigStatus first, followed by zero to
 * three typed values, or an a_2.
 */
package app.config2;

import com.bykv.vk.openvk.fm.fm.fm.lb.a_2;

public interface ConfigStatus {
    boolean isActive();

    boolean isStopped();

    boolean isCompleted();

    int getState();

    boolean isRunning();

    boolean isReleased();

    int getMode();

    boolean isReady();

    /**
     * Listeners get one method per event shape: start, stop, reset, change and updates carrying
     * int, long, boolean or paired values.
     */
    interface ConfigCallback {
        void notifyUpdateDetail(ConfigStatus status, a_2 value);

        void notifyUpdateInt(ConfigStatus status, int value);

        void notifyUpdate(ConfigStatus status);

        void notifyUpdateLong(ConfigStatus status, long value);

        void notifyStart(ConfigStatus status);

        void notifyStop(ConfigStatus status);

        void notifyUpdateBoolean(ConfigStatus status, boolean value);

        void notifyChange(ConfigStatus status);

        void notifyChangeInt(ConfigStatus status, int value);

        void notifyReset(ConfigStatus status);

        void notifyUpdateIntInt(ConfigStatus status, int p1, int p2);

        void notifyUpdateIntIntInt(ConfigStatus status, int p1, int p2, int p3);

        void notifyUpdateLongLong(ConfigStatus status, long p1, long p2);
    }
}
