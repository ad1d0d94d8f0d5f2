package ads.noop;

import spec.AdSpec;

public interface AdCheckerFactory {


    /**
     * Builds a checker for one ad spec; the flag is passed through untouched by the no-op factory.
     */
    AdChecker create(AdSpec admobInfo, boolean from);

}
