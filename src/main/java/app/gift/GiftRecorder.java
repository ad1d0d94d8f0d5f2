package app.gift;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;

import appwall.db.GiftDbManager;
import task.ThreadPools;

/**
 * Counts how often a gift was shown, in the gift dialog or in a list, and writes that count back
 * to the gift's row, found by package.
 */
public class GiftRecorder {

    /**
     * @param dialog true when the gift was shown in the gift dialog, false when shown in a list
     */
    public void recordShown(final GiftEntity entity, boolean dialog) {
        if (entity == null) {
            return;
        }
        final String countType;
        if (dialog) {
            entity.setDialogCount(entity.getDialogCount() + 1);
            countType = "popdialog";
        } else {
            entity.setListCount(entity.getListCount() + 1);
            countType = "list";
        }
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GiftDbManager.getInstance().updateGift(entity, new CountMapper(countType));
            }
        });
    }

    /**
     * Writes the one count column of GiftCountTable to the gift's row, found by package as for a
     * click.
     */
    private static final class CountMapper extends GiftUpdateCallback {
        private final GiftCountTable table;

        CountMapper(String countType) {
            this.table = new GiftCountTable(countType);
        }

        @Override
        public void fillContentValues(ContentValues values, Object object) {
            table.putCount(values, (GiftEntity) object);
        }
    }
}
