/*
 * Creates an AdChecker for an ad group and a boolean from flag.
 */
package ads.noop;

import com.prisario.adv.request.AdmobIdGroup;

public interface AdCheckerFactory {


    AdChecker create(AdmobIdGroup admobInfo, boolean from);

}
