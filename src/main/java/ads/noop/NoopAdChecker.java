/*
 * A checker whose check ignores its arguments and always returns false. Its factory returns the
 * one shared INSTANCE for every group and flag, so no checker state is ever created.
 */
package ads.noop;

import com.prisario.adv.request.AdmobIdGroup;

public class NoopAdChecker implements AdChecker {

    static final NoopAdChecker INSTANCE = new NoopAdChecker();

    private static final AdCheckerFactory FACTORY = new NoopAdCheckerFactory();

    public static AdCheckerFactory getFactory() {
        return FACTORY;
    }

    @Override
    public boolean check(Object data, Callback callback) {
        return false;
    }

    public static class NoopAdCheckerFactory implements AdCheckerFactory {

        @Override
        public AdChecker create(AdmobIdGroup admobInfo, boolean from) {
            return INSTANCE;
        }
    }
}
