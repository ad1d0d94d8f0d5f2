/*
 * Contract for checking ad data with a callback; Callback declares no methods.
 */
package ads.noop;

public interface AdChecker {


    boolean check(Object data, Callback callback);

    interface Callback {

    }

}
