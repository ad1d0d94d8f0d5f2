package upgrade;

import com.prisario.adv.AdConfigEditor;
import com.prisario.adv.AdManagerHolder;

/**
 * What a version upgrade changes in the ad configuration; the editor changes the live configs and
 * the holder applies them.
 */
public interface UpgradeHandler {

    void onUpgrade(AdManagerHolder adManagerHolder, AdConfigEditor editor);
}
