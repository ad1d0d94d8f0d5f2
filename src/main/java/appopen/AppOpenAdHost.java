package appopen;

/**
 * An activity that decides for itself whether an app-open ad may show over it.
 */
public interface AppOpenAdHost {
    boolean allowAppOpenAdShown();
}
