/*
 * Describes an update of the gift table for one gift entity. The row is matched on its package
 * column against the entity's package name, and then the clicked column is written. GiftRecorder's
 * CountMapper keeps this row match but writes its own columns.
 */
package app.gift;

import android.content.ContentValues;

import com.mirezo.library.ContentValuesMapper;
import com.prisario.appwall.GiftEntity;

/**
 * Writes a gift's click count back to its row, found by package.
 */
public class GiftUpdateCallback implements ContentValuesMapper {

    @Override
    public void fillContentValues(ContentValues values, Object object) {
        // The cast is unchecked, so an argument that is not a GiftEntity throws
        // ClassCastException.
        values.put("clicked", ((GiftEntity) object).getClicked());
    }

    @Override
    public String[] getColumnNames(Object object) {
        return new String[]{"package"};
    }

    @Override
    public String getPrimaryKeyValue(Object object) {
        return ((GiftEntity) object).getPackageName();
    }

    @Override
    public String getTableName() {
        return "gift";
    }
}
