/*
 * Tells a ContentValuesMapper user how to write one display count of a GiftEntity into the gift
 * table: countType picks the column, and the row is matched by package name.
 */
package app.gift;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;
import com.mirezo.library.ContentValuesMapper;

/**
 * 礼物表指定计数类型下字段的通用映射表：根据 countType 生成对应的列名。
 */
public class GiftCountTable implements ContentValuesMapper {

    /**
     * Selects which count column putCount writes; any value not handled there leaves the
     * ContentValues untouched.
     */
    private String countType;

    public GiftCountTable(String countType) {
        this.countType = countType;
    }

    @Override
    public void fillContentValues(ContentValues contentValues, Object data) {
        putCount(contentValues, (GiftEntity) data);
    }

    @Override
    public String getTableName() {
        return "gift";
    }

    @Override
    public String[] getColumnNames(Object data) {
        // Returns the where-clause arguments, a one-element array holding the entity's package
        // name, which fills the ? in buildWhereClause.
        return buildWhereArgs((GiftEntity) data);
    }

    @Override
    public String getPrimaryKeyValue(Object data) {
        return buildWhereClause((GiftEntity) data);
    }

    public void putCount(ContentValues contentValues, GiftEntity giftEntity) {
        // For countType "rate" only r_count is put, taken from getRateCount. An unmatched or null
        // countType puts nothing, since equals is called on the literal.
        if ("rate".equals(countType)) {
            contentValues.put("r_count", giftEntity.getRateCount());
        } else if ("list".equals(countType)) {
            contentValues.put("l_count", giftEntity.getListCount());
        } else if ("popdialog".equals(countType)) {
            contentValues.put("d_count", giftEntity.getDialogCount());
        } else if ("sidebar".equals(countType)) {
            contentValues.put("s_count", giftEntity.getSidebarCount());
        } else if ("interstitial".equals(countType)) {
            contentValues.put("i_count", giftEntity.getInterstitialCount());
        } else if ("banner".equals(countType)) {
            contentValues.put("b_count", giftEntity.getBannerCount());
        }
    }

    public String[] buildWhereArgs(GiftEntity giftEntity) {
        return new String[]{giftEntity.getPackageName()};
    }

    public String buildWhereClause(GiftEntity giftEntity) {
        return "package = ?";
    }
}
