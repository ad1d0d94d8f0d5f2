/*
 * Tracks the app's activities and services from one process-wide instance registered as the
 * Application's lifecycle callbacks. Activities are kept in creation order between
 * onActivityCreated and onActivityDestroyed, so the last entry is the top one, while one atomic
 * counter follows started minus stopped activities and another follows services that report
 * themselves. Each change fans out to up to three listener groups: startup callbacks on create and
 * destroy, visibility listeners with the started count on start and stop, and event listeners for
 * every event. Nothing is tracked until initializeWithCallback, directly or through init,
 * setApplication or initialize, registers an Application.
 */
package com.mirezo.library;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import task.ThreadPools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class AppContextHolder implements Application.ActivityLifecycleCallbacks {

    /**
     * A mutable snapshot built fresh for each dispatchEvent call and shared by all listeners of
     * that dispatch.
     */
    public static class ActivityEvent {
        private Context context;
        /**
         * Codes used by this class: 1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6
         * destroyed, 7 service started, 8 service stopped.
         */
        private int eventType;
        private int startedCount;
        private int serviceCount;
        private int activityCount;

        public Context getContext() {
            return context;
        }

        public int getEventType() {
            return eventType;
        }

        public int getStartedCount() {
            return startedCount;
        }

        public int getServiceCount() {
            return serviceCount;
        }

        public int getActivityCount() {
            return activityCount;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public void setStartedCount(int startedCount) {
            this.startedCount = startedCount;
        }

        public void setServiceCount(int serviceCount) {
            this.serviceCount = serviceCount;
        }

        public void setActivityCount(int activityCount) {
            this.activityCount = activityCount;
        }
    }

    public interface EventListener {
        void onEvent(ActivityEvent event);
    }

    public interface StartupCallback {
        void startupAfterApplicationInitialized(Application application);
    }

    public interface VisibilityListener {
        void onActivityVisibleChanged(int visibleCount);
    }

    /** A {@link VisibilityListener} under the name some screens use. */
    public interface ActivityVisibleListener extends VisibilityListener {
    }

    /** Told of each activity and service lifecycle event. */
    public interface ActivityStateListener extends EventListener {
        void onActivityStateChanged(ActivityEvent event);

        /**
         * Default bridge so a listener of this kind can be added through addEventListener without
         * writing its own onEvent.
         */
        @Override
        default void onEvent(ActivityEvent event) {
            onActivityStateChanged(event);
        }
    }

    /** The app's activities after a lifecycle event: how many live, how many started, the top one. */
    public static class ActivityState {
        private final int aliveCount;
        private final int startedCount;
        private final Activity topActivity;

        ActivityState(int aliveCount, int startedCount, Activity topActivity) {
            this.aliveCount = aliveCount;
            this.startedCount = startedCount;
            this.topActivity = topActivity;
        }

        public int getAliveCount() {
            return aliveCount;
        }

        public int getStartedCount() {
            return startedCount;
        }

        public Activity getTopActivity() {
            return topActivity;
        }
    }

    /** Told of the app's activities after each lifecycle event. */
    public interface ActivityLifecycleListener extends EventListener {
        void onActivityStateChanged(ActivityState state);

        @Override
        default void onEvent(ActivityEvent event) {
            // Ignores the event and reads the holder's state at call time, so on a destroy the
            // list no longer holds the destroyed activity and on a stop the started count is
            // already lowered.
            onActivityStateChanged(AppContextHolder.getInstance().getActivityState());
        }
    }

    /**
     * Double-checked lazy singleton: volatile makes the constructed instance visible to threads
     * that skip the lock.
     */
    private static volatile AppContextHolder instance;

    public static AppContextHolder getInstance() {
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    instance = new AppContextHolder();
                }
            }
        }
        return instance;
    }

    /**
     * debug only gates Log.d output; enabled is stored and read back, and nothing here acts on it.
     */
    private boolean debug = false;
    private boolean enabled = false;
    /**
     * Whether a StartupCallback given to initializeWithCallback has run for the current
     * application; reset to false whenever a new application is registered. Separate from
     * setupDone.
     */
    private boolean initialized;
    private volatile boolean setupDone;
    /**
     * Activities created and not yet destroyed, oldest first; the getters and the add and remove
     * calls lock on the list itself.
     */
    private final List activities = new ArrayList();
    /**
     * Started minus stopped activities; 0 means no activity is started.
     */
    private final AtomicInteger startedCount = new AtomicInteger(0);
    private final AtomicInteger serviceCount = new AtomicInteger(0);
    /**
     * A set, so adding a listener twice keeps one copy and dispatch order is unspecified; add and
     * remove change it only from the main thread.
     */
    private final Set eventListeners = new HashSet(1);
    private final List startupCallbacks = new ArrayList(1);
    private final List visibilityListeners = new ArrayList(1);
    /**
     * Volatile for the unlocked first comparison in initializeWithCallback; the assignment itself
     * happens under this object's lock.
     */
    private volatile Application application;

    private AppContextHolder() {
    }

    /**
     * count is not passed on: each callback receives the application. A throwing callback is
     * logged and the rest still run.
     */
    private void dispatchStartup(int count) {
        if (!startupCallbacks.isEmpty()) {
            for (Object callback : startupCallbacks) {
                try {
                    ((StartupCallback) callback).startupAfterApplicationInitialized(application);
                } catch (Exception e) {
                    Log.w("ActivityLifecycle", String.valueOf(e.getMessage()));
                }
            }
        }
    }

    /**
     * Runs on the calling thread with the new started count; an exception from one listener is
     * logged and does not stop the others.
     */
    private void dispatchVisibilityChanged(int count) {
        if (!visibilityListeners.isEmpty()) {
            for (Object listener : visibilityListeners) {
                try {
                    ((VisibilityListener) listener).onActivityVisibleChanged(count);
                } catch (Exception e) {
                    Log.w("ActivityLifecycle", String.valueOf(e.getMessage()));
                }
            }
        }
    }

    private void dispatchEvent(final Context context, final int eventType) {
        if (!eventListeners.isEmpty()) {
            final ActivityEvent event = new ActivityEvent();
            event.setContext(context);
            event.setEventType(eventType);
            event.setServiceCount(serviceCount.get());
            event.setStartedCount(activities.size());
            event.setActivityCount(startedCount.get());

            // Iterates a copy, so a listener that adds or removes listeners during dispatch cannot
            // cause a ConcurrentModificationException in this loop.
            for (Object listener : new ArrayList(eventListeners)) {
                try {
                    ((EventListener) listener).onEvent(event);
                } catch (Exception e) {
                    Logger.logException("ActivityLifecycle", e);
                }
            }
        }
    }

    /**
     * Ignores a listener already in the list; there is no main-thread hop here, unlike
     * addEventListener.
     */
    public void addVisibilityListener(VisibilityListener listener) {
        if (!visibilityListeners.contains(listener)) {
            visibilityListeners.add(listener);
        }
    }

    public void addEventListener(final EventListener listener) {
        // Off the main thread the call re-posts itself through SettingManager and returns, so the
        // listener is added later, not by the time this returns.
        if (!ThreadPools.isMainThread()) {
            SettingManager.getInstance().post(() -> addEventListener(listener));
            return;
        }
        eventListeners.add(listener);
    }

    /**
     * Returns a copy taken under the list's lock, so callers can iterate it while activities come
     * and go.
     */
    public List getActivities() {
        synchronized (activities) {
            return new ArrayList(this.activities);
        }
    }

    public int getActivityCount() {
        synchronized (activities) {
            return activities.size();
        }
    }

    public ActivityState getActivityState() {
        return new ActivityState(getActivityCount(), startedCount.get(), getTopActivity());
    }

    public List getActivityList() {
        return getActivities();
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public Context getContext() {
        return getApplication();
    }

    public Context getApplicationContext() {
        return getApplication();
    }

    public void init(Application application) {
        initialize(application);
    }

    public void setApplication(Application application) {
        initialize(application);
    }

    /** The process's one-time setup (camera, ads) has run; the first screen to start sets it. */
    public boolean isInitialized() {
        return setupDone;
    }

    public void setInitialized(boolean setupDone) {
        this.setupDone = setupDone;
    }

    public void register(VisibilityListener listener) {
        addVisibilityListener(listener);
    }

    public void unregister(VisibilityListener listener) {
        removeVisibilityListener(listener);
    }

    public void registerActivityStateListener(ActivityStateListener listener) {
        addEventListener(listener);
    }

    public void addLifecycleObserver(ActivityLifecycleListener listener) {
        addEventListener(listener);
    }

    /**
     * Locks on this, the same lock initializeWithCallback holds while replacing the application.
     */
    public Application getApplication() {
        synchronized (this) {
            return application;
        }
    }

    /**
     * The most recently created activity that is still alive; null when the list is empty.
     */
    public Activity getTopActivity() {
        synchronized (activities) {
            if (!activities.isEmpty()) {
                return (Activity) activities.get(activities.size() - 1);
            }
        }
        return null;
    }

    /**
     * Passes no callback, so initialized stays false and a later call that brings a callback still
     * runs it.
     */
    public void initialize(Application application) {
        initializeWithCallback(application, null);
    }

    public boolean initializeWithCallback(Context context, StartupCallback callback) {
        boolean isStartupAfterInitialized = false;

        // context must be non-null. Only an Application returned by getApplicationContext is
        // accepted; anything else makes the call return false with no change.
        Context ctx = context.getApplicationContext();
        if ((ctx instanceof Application)) {
            Application app = (Application) ctx;
            // Checked again under the lock so two racing calls register the callbacks for one
            // application only once.
            if (application != app) {
                synchronized (this) {
                    if (application != app) {
                        application = app;
                        application.registerActivityLifecycleCallbacks(this);
                        isStartupAfterInitialized = true;
                        initialized = false;
                        if (debug) {
                            Log.d("ActivityLifecycle", "initialize()");
                        }
                    }
                }
            }
            // At most one callback runs per registered application: the first non-null one after
            // registration. Example: initialize(app), then initializeWithCallback(activity, cb)
            // runs cb once, and a second callback is skipped.
            if ((callback != null) && (!initialized)) {
                initialized = true;
                callback.startupAfterApplicationInitialized(app);
            }
            // Only the call that registered the application adds an Activity context itself and
            // sends it event 1, so an activity that triggers registration is listed and announced
            // like one seen by onActivityCreated.
            if ((isStartupAfterInitialized) && ((context instanceof Activity))) {
                Activity activity = (Activity) context;
                synchronized (activities) {
                    activities.add(activity);
                }
                dispatchStartup(activities.size());
                dispatchEvent(activity, 1);
            }
        } else {
            return false;
        }
        // True only when this call registered a new application; false for a repeat call or a
        // non-Application context.
        return isStartupAfterInitialized;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(activity);
        }
        dispatchStartup(activities.size());
        dispatchEvent(activity, 1);
        if (debug) {
            Log.d("ActivityLifecycle", new StringBuilder().append("onActivityCreated:").append(activity.getClass().getName()).append(" savedInstanceState ").append(savedInstanceState == null ? "is null" : "is not null").toString());
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
        dispatchStartup(activities.size());
        dispatchEvent(activity, 6);
        if (debug) {
            Log.d("ActivityLifecycle", "onActivityDestroyed:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (debug) {
            Log.d("ActivityLifecycle", "onActivityPaused:" + activity.getClass().getName());
        }
        dispatchEvent(activity, 4);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (debug) {
            Log.d("ActivityLifecycle", "onActivityResumed:" + activity.getClass().getName());
        }
        dispatchEvent(activity, 3);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (debug) {
            Log.d("ActivityLifecycle", "onActivitySaveInstanceState:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (1), B starts (2), A stops (1), B stops (0); visibility listeners
        // receive 1, 2, 1, 0.
        int count = startedCount.incrementAndGet();
        dispatchVisibilityChanged(count);
        dispatchEvent(activity, 2);

        if (debug) {
            Log.d("ActivityLifecycle", "onActivityStarted:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        int count = startedCount.decrementAndGet();
        dispatchVisibilityChanged(count);
        dispatchEvent(activity, 5);

        if (debug) {
            Log.d("ActivityLifecycle", "onActivityStopped:" + activity.getClass().getName());
        }
    }

    /**
     * Activity lifecycle callbacks do not report services, so each service must call this and
     * onServiceStopped itself to keep serviceCount right.
     */
    public void onServiceStarted(Service service) {
        serviceCount.incrementAndGet();
        dispatchEvent(service, 7);
    }

    public void onServiceStopped(Service service) {
        serviceCount.decrementAndGet();
        dispatchEvent(service, 8);
    }

    public void removeVisibilityListener(VisibilityListener listener) {
        visibilityListeners.remove(listener);
    }

    /**
     * Same main-thread hop as addEventListener, so a removal asked for off the main thread takes
     * effect later, and an event dispatched meanwhile can still reach the listener.
     */
    public void removeEventListener(final EventListener listener) {
        if (!ThreadPools.isMainThread()) {
            SettingManager.getInstance().post(() -> removeEventListener(listener));
            return;
        }
        eventListeners.remove(listener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

}
