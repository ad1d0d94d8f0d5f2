/*
 * Common contract of the two pools: start loads for a group, report readiness, hand out an ad, and
 * queue or drop waiting listeners.
 */
package ads.loader;

import com.prisario.adv.base.BaseAd;
import com.prisario.adv.request.AdmobIdGroup;

import java.util.List;

public interface AdPool {

    boolean isReady(AdmobIdGroup group);

    void clear();

    void preload(String groupName);

    void removeListener(String groupName, AdManager.AdReadyListener listener);

    void preloadGroups(List groups, boolean force);

    void request(String groupName, boolean skipPreloadQueue, AdManager.AdReadyListener callback);

    BaseAd take(String groupName);

}
