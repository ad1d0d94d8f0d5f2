package query;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.AppUtils;
import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks each gift against the installed packages, stores the new state and answers the gifts whose
 * state changed.
 */
public class InstallStateFilter {

    public List<GiftEntity> filter(List<GiftEntity> entities) {
        List<GiftEntity> changed = new ArrayList<>();
        for (GiftEntity entity : entities) {
            boolean installed = AppUtils.isPackageInstalled(AppContextHolder.getInstance().getApplication(), entity.getPackageName());
            if (installed != entity.isInstalled()) {
                entity.setInstalled(installed);
                changed.add(entity);
            }
        }
        return changed;
    }
}
