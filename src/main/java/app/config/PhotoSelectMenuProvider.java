/*
 * Supplies the fixed menu setup for the photo-selection screen through PhotoSourceProvider. Four
 * feature switches are all on. A set of getters each builds a new ArrayList of FilterCategory
 * entries from a numeric id, a ResourceIds icon (or 0) and a ResourceIds2 title. bindSelectHint
 * wires clicks on the hint layout back to the activity and colors one word of its text. The class
 * holds no state and every getter creates its list on each call, so a caller may change a returned
 * list without affecting later calls. Five getters delegate to getDefaultItems, so editing that
 * one method changes all of them.
 */
package app.config;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.PhotoSelectActivity;

import java.util.ArrayList;
import java.util.List;

import app.filter.model.FilterCategory;
import app.filter.model.PhotoSourceProvider;
import app.resources.ColorRes;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

public class PhotoSelectMenuProvider implements PhotoSourceProvider {
    /**
     * All four switches return true without any condition, so this provider never turns the shop,
     * none, banner-space or AI-segment options off. Changing any of them means editing the
     * constant return here.
     */
    @Override
    public boolean isShopEnabled() {
        return true;
    }

    @Override
    public boolean isNoneEnabled() {
        return true;
    }

    @Override
    public boolean isBannerSpaceEnabled() {
        return true;
    }

    @Override
    public boolean isAiSegmentEnabled() {
        return true;
    }

    @Override
    public List<FilterCategory> getMainItems() {
        // Builds 17 entries. Ids 0 to 4 come first, then 100, 101 and 105, then 5 to 13, so after
        // the fifth entry an id no longer matches its position. For example, position 5 holds id
        // 100 and position 8 holds id 5. Code that finds an entry by id and code that finds it by
        // index must not be mixed.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(0, ResourceIds.editSixthIcon, ResourceIds2.editSixthTitle));
        filterList.add(new FilterCategory(1, ResourceIds.effectSixthIcon, ResourceIds2.effectSixthTitle));
        filterList.add(new FilterCategory(2, ResourceIds.editFourthIcon, ResourceIds2.editFourthTitle));
        filterList.add(new FilterCategory(3, ResourceIds.filterFourthIcon, ResourceIds2.filterFourthTitle));
        filterList.add(new FilterCategory(4, ResourceIds.mainFifthIcon, ResourceIds2.mainFifthTitle));
        // The 100/101/105 trio uses the same ids, icons and titles in ten of the lists here.
        // Keeping them consistent means editing each list by hand.
        filterList.add(new FilterCategory(100, ResourceIds.filterFirstIcon, ResourceIds2.filterFirstTitle));
        filterList.add(new FilterCategory(101, ResourceIds.filterSecondIcon, ResourceIds2.filterSecondTitle));
        filterList.add(new FilterCategory(105, ResourceIds.filterThirdIcon, ResourceIds2.filterThirdTitle));
        filterList.add(new FilterCategory(5, ResourceIds.editSecondIcon, ResourceIds2.editSecondTitle));
        filterList.add(new FilterCategory(6, ResourceIds.editThirdIcon, ResourceIds2.editThirdTitle));
        filterList.add(new FilterCategory(7, ResourceIds.mainEleventhIcon, ResourceIds2.mainEleventhTitle));
        filterList.add(new FilterCategory(8, ResourceIds.effectFourthIcon, ResourceIds2.effectFourthTitle));
        filterList.add(new FilterCategory(9, ResourceIds.patternFirstIcon, ResourceIds2.patternFirstTitle));
        filterList.add(new FilterCategory(10, ResourceIds.mainFourteenthIcon, ResourceIds2.mainFourteenthTitle));
        filterList.add(new FilterCategory(11, ResourceIds.filterSixthIcon, ResourceIds2.filterSixthTitle));
        filterList.add(new FilterCategory(12, ResourceIds.mainSixteenthIcon, ResourceIds2.mainSixteenthTitle));
        filterList.add(new FilterCategory(13, ResourceIds.mainSeventeenthIcon, ResourceIds2.mainSeventeenthTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getFilterItems() {
        // Here ids 0, 1 and 2 go with filterFourth, editSixth and filterSixth. In getMainItems, id
        // 0 goes with editSixth instead, so the small ids only mean something within one list.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(100, ResourceIds.filterFirstIcon, ResourceIds2.filterFirstTitle));
        filterList.add(new FilterCategory(101, ResourceIds.filterSecondIcon, ResourceIds2.filterSecondTitle));
        filterList.add(new FilterCategory(105, ResourceIds.filterThirdIcon, ResourceIds2.filterThirdTitle));
        filterList.add(new FilterCategory(0, ResourceIds.filterFourthIcon, ResourceIds2.filterFourthTitle));
        filterList.add(new FilterCategory(1, ResourceIds.editSixthIcon, ResourceIds2.editSixthTitle));
        filterList.add(new FilterCategory(2, ResourceIds.filterSixthIcon, ResourceIds2.filterSixthTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getSimpleItems() {
        // Delegates to getDefaultItems, as do getCompactItems, getMinimalItems, getFallbackItems
        // and getBasicToolItems. Each call still gets its own new list.
        return getDefaultItems();
    }

    @Override
    public List<FilterCategory> getCompactItems() {
        return getDefaultItems();
    }

    @Override
    public List<FilterCategory> getPatternItems() {
        // Passes 0 as the second argument where other lists pass a ResourceIds icon. It builds the
        // same three entries as getTransformItems, getCropItems and getAdjustItems. Each of those
        // builds its list separately, so changing one does not change the others.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(0, 0, ResourceIds2.patternFirstTitle));
        filterList.add(new FilterCategory(1, 0, ResourceIds2.shapeFirstTitle));
        filterList.add(new FilterCategory(2, 0, ResourceIds2.patternThirdTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getShapeItems() {
        List<FilterCategory> filterList = new ArrayList<>();
        // Uses the shape icons and titles at ids 0 to 2. Unlike getPatternItems, each entry here
        // carries a real icon id.
        filterList.add(new FilterCategory(0, ResourceIds.shapeFirstIcon, ResourceIds2.shapeFirstTitle));
        filterList.add(new FilterCategory(1, ResourceIds.shapeSecondIcon, ResourceIds2.shapeSecondTitle));
        filterList.add(new FilterCategory(2, ResourceIds.shapeThirdIcon, ResourceIds2.shapeThirdTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getTransformItems() {
        List<FilterCategory> filterList = new ArrayList<>();
        // Holds the same ids and titles as getPatternItems but is built separately.
        filterList.add(new FilterCategory(0, 0, ResourceIds2.patternFirstTitle));
        filterList.add(new FilterCategory(1, 0, ResourceIds2.shapeFirstTitle));
        filterList.add(new FilterCategory(2, 0, ResourceIds2.patternThirdTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getCropItems() {
        List<FilterCategory> filterList = new ArrayList<>();
        // Also matches getPatternItems entry for entry, with its own construction.
        filterList.add(new FilterCategory(0, 0, ResourceIds2.patternFirstTitle));
        filterList.add(new FilterCategory(1, 0, ResourceIds2.shapeFirstTitle));
        filterList.add(new FilterCategory(2, 0, ResourceIds2.patternThirdTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getFrameItems() {
        // Builds 11 entries in three groups: ids 0 and 1, the shared 100/101/105 trio, then ids 2
        // to 7. The id sequence restarts at 2 after the trio, so the trio's positions (2 to 4)
        // differ from their ids.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(0, ResourceIds.frameFirstIcon, ResourceIds2.frameFirstTitle));
        filterList.add(new FilterCategory(1, ResourceIds.stickerSecondIcon, ResourceIds2.stickerSecondTitle));

        filterList.add(new FilterCategory(100, ResourceIds.filterFirstIcon, ResourceIds2.filterFirstTitle));
        filterList.add(new FilterCategory(101, ResourceIds.filterSecondIcon, ResourceIds2.filterSecondTitle));
        filterList.add(new FilterCategory(105, ResourceIds.filterThirdIcon, ResourceIds2.filterThirdTitle));

        filterList.add(new FilterCategory(2, ResourceIds.effectFourthIcon, ResourceIds2.effectFourthTitle));
        filterList.add(new FilterCategory(3, ResourceIds.effectSixthIcon, ResourceIds2.effectSixthTitle));
        filterList.add(new FilterCategory(4, ResourceIds.borderFirstIcon, ResourceIds2.borderFirstTitle));
        filterList.add(new FilterCategory(5, ResourceIds.effectSeventhIcon, ResourceIds2.effectSeventhTitle));
        filterList.add(new FilterCategory(6, ResourceIds.effectEighthIcon, ResourceIds2.effectEighthTitle));
        filterList.add(new FilterCategory(7, ResourceIds.effectNinthIcon, ResourceIds2.effectNinthTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getMosaicItems() {
        // Builds 13 entries starting with borderFirst at id 0. The extendedNinth to
        // extendedTwelfth entries sit at ids 3 to 6 here but at ids 5 to 8 in getExtendedItems. An
        // id found in one list must not be used to look up an entry in the other.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(0, ResourceIds.borderFirstIcon, ResourceIds2.borderFirstTitle));
        filterList.add(new FilterCategory(100, ResourceIds.filterFirstIcon, ResourceIds2.filterFirstTitle));
        filterList.add(new FilterCategory(101, ResourceIds.filterSecondIcon, ResourceIds2.filterSecondTitle));
        filterList.add(new FilterCategory(105, ResourceIds.filterThirdIcon, ResourceIds2.filterThirdTitle));
        filterList.add(new FilterCategory(1, ResourceIds.effectSeventhIcon, ResourceIds2.effectSeventhTitle));
        filterList.add(new FilterCategory(2, ResourceIds.effectEighthIcon, ResourceIds2.effectEighthTitle));
        filterList.add(new FilterCategory(3, ResourceIds.extendedNinthIcon, ResourceIds2.extendedNinthTitle));
        filterList.add(new FilterCategory(4, ResourceIds.extendedTenthIcon, ResourceIds2.extendedTenthTitle));
        filterList.add(new FilterCategory(5, ResourceIds.extendedEleventhIcon, ResourceIds2.extendedEleventhTitle));
        filterList.add(new FilterCategory(6, ResourceIds.extendedTwelfthIcon, ResourceIds2.extendedTwelfthTitle));
        filterList.add(new FilterCategory(7, ResourceIds.effectSixthIcon, ResourceIds2.effectSixthTitle));
        filterList.add(new FilterCategory(8, ResourceIds.effectFourthIcon, ResourceIds2.effectFourthTitle));
        filterList.add(new FilterCategory(9, ResourceIds.effectNinthIcon, ResourceIds2.effectNinthTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getMinimalItems() {
        return getDefaultItems();
    }

    @Override
    public List<FilterCategory> getSplashItems() {
        // Starts with paintFirst at id 0, then the four getStickerItems entries in the same order.
        // Because of the extra first entry, their ids here are 1 to 4 rather than the 0 to 3 they
        // have in getStickerItems.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(0, ResourceIds.paintFirstIcon, ResourceIds2.paintFirstTitle));
        filterList.add(new FilterCategory(1, ResourceIds.editFifthIcon, ResourceIds2.editFifthTitle));
        filterList.add(new FilterCategory(2, ResourceIds.stickerSecondIcon, ResourceIds2.stickerSecondTitle));
        filterList.add(new FilterCategory(3, ResourceIds.stickerThirdIcon, ResourceIds2.stickerThirdTitle));
        filterList.add(new FilterCategory(4, ResourceIds.stickerFourthIcon, ResourceIds2.stickerFourthTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getDefaultItems() {
        // The shared fallback list has two entries with 0 as the second argument. It reuses the
        // filterFirst and filterSecond titles, which most other lists pair with ids 100 and 101. A
        // title alone therefore does not identify an entry; the id and the list together do.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(0, 0, ResourceIds2.filterFirstTitle));
        filterList.add(new FilterCategory(1, 0, ResourceIds2.filterSecondTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getExtendedItems() {
        // Builds 15 entries: ids 0 and 1, the trio, then ids 2 to 11. Its entries largely overlap
        // getMosaicItems and getEffectItems, but the same resource pair gets a different id in
        // each. For example, effectFourth is id 2 here and id 0 in getEffectItems.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(0, ResourceIds.extendedFirstIcon, ResourceIds2.extendedFirstTitle));
        filterList.add(new FilterCategory(1, ResourceIds.borderFirstIcon, ResourceIds2.borderFirstTitle));
        filterList.add(new FilterCategory(100, ResourceIds.filterFirstIcon, ResourceIds2.filterFirstTitle));
        filterList.add(new FilterCategory(101, ResourceIds.filterSecondIcon, ResourceIds2.filterSecondTitle));
        filterList.add(new FilterCategory(105, ResourceIds.filterThirdIcon, ResourceIds2.filterThirdTitle));
        filterList.add(new FilterCategory(2, ResourceIds.effectFourthIcon, ResourceIds2.effectFourthTitle));
        filterList.add(new FilterCategory(3, ResourceIds.effectSeventhIcon, ResourceIds2.effectSeventhTitle));
        filterList.add(new FilterCategory(4, ResourceIds.effectEighthIcon, ResourceIds2.effectEighthTitle));
        filterList.add(new FilterCategory(5, ResourceIds.extendedNinthIcon, ResourceIds2.extendedNinthTitle));
        filterList.add(new FilterCategory(6, ResourceIds.extendedTenthIcon, ResourceIds2.extendedTenthTitle));
        filterList.add(new FilterCategory(7, ResourceIds.extendedEleventhIcon, ResourceIds2.extendedEleventhTitle));
        filterList.add(new FilterCategory(8, ResourceIds.extendedTwelfthIcon, ResourceIds2.extendedTwelfthTitle));
        filterList.add(new FilterCategory(9, ResourceIds.effectSixthIcon, ResourceIds2.effectSixthTitle));
        filterList.add(new FilterCategory(10, ResourceIds.effectNinthIcon, ResourceIds2.effectNinthTitle));
        filterList.add(new FilterCategory(11, ResourceIds.effectTenthIcon, ResourceIds2.effectTenthTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getBeautyItems() {
        // Builds 8 entries: ids 0 and 1, the trio, then ids 2 to 4. It shares editSecond,
        // editFourth and mainEleventh with getMainItems, where they carry ids 5, 2 and 7.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(0, ResourceIds.beautyFirstIcon, ResourceIds2.beautyFirstTitle));
        filterList.add(new FilterCategory(1, ResourceIds.filterSixthIcon, ResourceIds2.filterSixthTitle));
        filterList.add(new FilterCategory(100, ResourceIds.filterFirstIcon, ResourceIds2.filterFirstTitle));
        filterList.add(new FilterCategory(101, ResourceIds.filterSecondIcon, ResourceIds2.filterSecondTitle));
        filterList.add(new FilterCategory(105, ResourceIds.filterThirdIcon, ResourceIds2.filterThirdTitle));
        filterList.add(new FilterCategory(2, ResourceIds.editSecondIcon, ResourceIds2.editSecondTitle));
        filterList.add(new FilterCategory(3, ResourceIds.editFourthIcon, ResourceIds2.editFourthTitle));
        filterList.add(new FilterCategory(4, ResourceIds.mainEleventhIcon, ResourceIds2.mainEleventhTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getLightItems() {
        // Two entries with 0 as the second argument. The first reuses mainSeventeenthTitle, which
        // getMainItems pairs with id 13 and an icon; here it is id 0 with no icon.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(0, 0, ResourceIds2.mainSeventeenthTitle));
        filterList.add(new FilterCategory(1, 0, ResourceIds2.lightSecondTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getEffectItems() {
        // The trio comes first here, so position 0 holds id 100 and id 0 sits at position 3. Its
        // ten entries run trio, then ids 0 to 6.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(100, ResourceIds.filterFirstIcon, ResourceIds2.filterFirstTitle));
        filterList.add(new FilterCategory(101, ResourceIds.filterSecondIcon, ResourceIds2.filterSecondTitle));
        filterList.add(new FilterCategory(105, ResourceIds.filterThirdIcon, ResourceIds2.filterThirdTitle));
        filterList.add(new FilterCategory(0, ResourceIds.effectFourthIcon, ResourceIds2.effectFourthTitle));
        filterList.add(new FilterCategory(1, ResourceIds.borderFirstIcon, ResourceIds2.borderFirstTitle));
        filterList.add(new FilterCategory(2, ResourceIds.effectSixthIcon, ResourceIds2.effectSixthTitle));
        filterList.add(new FilterCategory(3, ResourceIds.effectSeventhIcon, ResourceIds2.effectSeventhTitle));
        filterList.add(new FilterCategory(4, ResourceIds.effectEighthIcon, ResourceIds2.effectEighthTitle));
        filterList.add(new FilterCategory(5, ResourceIds.effectNinthIcon, ResourceIds2.effectNinthTitle));
        filterList.add(new FilterCategory(6, ResourceIds.effectTenthIcon, ResourceIds2.effectTenthTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getStickerItems() {
        // Four entries whose ids match their positions 0 to 3. getSplashItems repeats them after
        // one extra entry.
        List<FilterCategory> stickerList = new ArrayList<>();
        stickerList.add(new FilterCategory(0, ResourceIds.editFifthIcon, ResourceIds2.editFifthTitle));
        stickerList.add(new FilterCategory(1, ResourceIds.stickerSecondIcon, ResourceIds2.stickerSecondTitle));
        stickerList.add(new FilterCategory(2, ResourceIds.stickerThirdIcon, ResourceIds2.stickerThirdTitle));
        stickerList.add(new FilterCategory(3, ResourceIds.stickerFourthIcon, ResourceIds2.stickerFourthTitle));
        return stickerList;
    }

    @Override
    public List<FilterCategory> getBorderItems() {
        // Builds 6 entries: ids 0 and 1, the trio, then filterSixth at id 2 at position 5.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(0, ResourceIds.borderFirstIcon, ResourceIds2.borderFirstTitle));
        filterList.add(new FilterCategory(1, ResourceIds.stickerSecondIcon, ResourceIds2.stickerSecondTitle));
        filterList.add(new FilterCategory(100, ResourceIds.filterFirstIcon, ResourceIds2.filterFirstTitle));
        filterList.add(new FilterCategory(101, ResourceIds.filterSecondIcon, ResourceIds2.filterSecondTitle));
        filterList.add(new FilterCategory(105, ResourceIds.filterThirdIcon, ResourceIds2.filterThirdTitle));
        filterList.add(new FilterCategory(2, ResourceIds.filterSixthIcon, ResourceIds2.filterSixthTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getCollageItems() {
        // Builds 12 entries with ids 0, 1, 3, 4, the trio, then 5 to 9; no entry here has id 2. It
        // matches getPaintItems except that getPaintItems adds paintThird at id 2 and
        // paintFourteenth at id 10.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(0, ResourceIds.paintFirstIcon, ResourceIds2.paintFirstTitle));
        filterList.add(new FilterCategory(1, ResourceIds.editFirstIcon, ResourceIds2.editFirstTitle));
        filterList.add(new FilterCategory(3, ResourceIds.stickerSecondIcon, ResourceIds2.stickerSecondTitle));
        filterList.add(new FilterCategory(4, ResourceIds.editFifthIcon, ResourceIds2.editFifthTitle));
        filterList.add(new FilterCategory(100, ResourceIds.filterFirstIcon, ResourceIds2.filterFirstTitle));
        filterList.add(new FilterCategory(101, ResourceIds.filterSecondIcon, ResourceIds2.filterSecondTitle));
        filterList.add(new FilterCategory(105, ResourceIds.filterThirdIcon, ResourceIds2.filterThirdTitle));
        filterList.add(new FilterCategory(5, ResourceIds.editSecondIcon, ResourceIds2.editSecondTitle));
        filterList.add(new FilterCategory(6, ResourceIds.mainEleventhIcon, ResourceIds2.mainEleventhTitle));
        filterList.add(new FilterCategory(7, ResourceIds.editFourthIcon, ResourceIds2.editFourthTitle));
        filterList.add(new FilterCategory(8, ResourceIds.editSixthIcon, ResourceIds2.editSixthTitle));
        filterList.add(new FilterCategory(9, ResourceIds.filterSixthIcon, ResourceIds2.filterSixthTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getRotateItems() {
        List<FilterCategory> filterList = new ArrayList<>();
        // Reuses the titles that getPatternItems has at ids 1 and 2, but numbers them 0 and 1. The
        // same title again maps to a different id across lists.
        filterList.add(new FilterCategory(0, 0, ResourceIds2.shapeFirstTitle));
        filterList.add(new FilterCategory(1, 0, ResourceIds2.patternThirdTitle));
        return filterList;
    }

    /**
     * Makes the activity the click handler for the whole hint layout and for its action view, so
     * PhotoSelectActivity must be a View.OnClickListener for these calls to compile. It then sets
     * the hint text with one word colored. The layout must contain both selectHintAction and
     * selectHintText, or findViewById finds nothing to call into.
     */
    @Override
    public void bindSelectHint(PhotoSelectActivity activity, LinearLayout layout) {
        // A click anywhere on the layout and a click on the action child both go to the same
        // activity handler. Telling them apart is left to that handler, for example by view id.
        layout.setOnClickListener(activity);
        layout.findViewById(ResIdsTable.selectHintAction).setOnClickListener(activity);
        TextView selectHintView = layout.findViewById(ResIdsTable.selectHintText);
        // Fills the selectHintFormat placeholder with the highlight string. For example, a format
        // "Tap %s to add" with highlight "here" gives "Tap here to add".
        String fullText = activity.getString(ResourceIds2.selectHintFormat, activity.getString(ResourceIds2.selectHintHighlight));
        // Fetched again on its own so its start and length can be found inside the formatted text.
        String highLightText = activity.getString(ResourceIds2.selectHintHighlight);
        SpannableString spannableString = new SpannableString(fullText);
        // Colors the text from the first occurrence of the highlight to that index plus its
        // length. In the example, indexOf gives 4 and the span covers 4 to 8. If the highlight
        // text also appears earlier in the format's own wording, that earlier copy is colored
        // instead. If the format has no placeholder, indexOf returns -1 and setSpan throws.
        // INCLUSIVE_EXCLUSIVE only changes how later inserts at the span edges are treated.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, ColorRes.highlightColor)), fullText.indexOf(highLightText),
                fullText.indexOf(highLightText) + highLightText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The span travels with the SpannableString, so the color shows once it is set on the
        // TextView.
        selectHintView.setText(spannableString);
    }

    @Override
    public List<FilterCategory> getAdjustItems(){

        // Has the same three entries as getPatternItems, built separately, so the two can drift
        // apart if only one is edited.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(0, 0, ResourceIds2.patternFirstTitle));
        filterList.add(new FilterCategory(1, 0, ResourceIds2.shapeFirstTitle));
        filterList.add(new FilterCategory(2, 0, ResourceIds2.patternThirdTitle));
        return filterList;
    }

    @Override
    public List<FilterCategory> getPaintItems() {
        // Builds 14 entries: ids 0 to 4, the trio, then 5 to 10. It is getCollageItems plus
        // paintThird at id 2 and paintFourteenth at id 10, with all shared entries keeping the
        // same ids. Adding an entry to one of the two lists does not add it to the other.
        List<FilterCategory> filterList = new ArrayList<>();

        filterList.add(new FilterCategory(0, ResourceIds.paintFirstIcon, ResourceIds2.paintFirstTitle));
        filterList.add(new FilterCategory(1, ResourceIds.editFirstIcon, ResourceIds2.editFirstTitle));
        filterList.add(new FilterCategory(2, ResourceIds.paintThirdIcon, ResourceIds2.paintThirdTitle));
        filterList.add(new FilterCategory(3, ResourceIds.stickerSecondIcon, ResourceIds2.stickerSecondTitle));
        filterList.add(new FilterCategory(4, ResourceIds.editFifthIcon, ResourceIds2.editFifthTitle));
        filterList.add(new FilterCategory(100, ResourceIds.filterFirstIcon, ResourceIds2.filterFirstTitle));
        filterList.add(new FilterCategory(101, ResourceIds.filterSecondIcon, ResourceIds2.filterSecondTitle));
        filterList.add(new FilterCategory(105, ResourceIds.filterThirdIcon, ResourceIds2.filterThirdTitle));
        filterList.add(new FilterCategory(5, ResourceIds.editSecondIcon, ResourceIds2.editSecondTitle));
        filterList.add(new FilterCategory(6, ResourceIds.mainEleventhIcon, ResourceIds2.mainEleventhTitle));
        filterList.add(new FilterCategory(7, ResourceIds.editFourthIcon, ResourceIds2.editFourthTitle));
        filterList.add(new FilterCategory(8, ResourceIds.editSixthIcon, ResourceIds2.editSixthTitle));
        filterList.add(new FilterCategory(9, ResourceIds.filterSixthIcon, ResourceIds2.filterSixthTitle));
        filterList.add(new FilterCategory(10, ResourceIds.paintFourteenthIcon, ResourceIds2.paintFourteenthTitle));
        return filterList;

    }

    @Override
    public List<FilterCategory> getFallbackItems() {
        // Another delegate to getDefaultItems, so it returns the same two entries as the other
        // fallback-style getters.
        return getDefaultItems();
    }

    @Override
    public List<FilterCategory> getBasicToolItems() {
        // Same delegation to getDefaultItems.
        return getDefaultItems();
    }

    @Override
    public List<FilterCategory> getSmallItems() {
        // Six entries with 0 as the second argument and the edit titles First to Sixth in order,
        // so here each id equals its position.
        List<FilterCategory> filterList = new ArrayList<>();
        filterList.add(new FilterCategory(0, 0, ResourceIds2.editFirstTitle));
        filterList.add(new FilterCategory(1, 0, ResourceIds2.editSecondTitle));
        filterList.add(new FilterCategory(2, 0, ResourceIds2.editThirdTitle));
        filterList.add(new FilterCategory(3, 0, ResourceIds2.editFourthTitle));
        filterList.add(new FilterCategory(4, 0, ResourceIds2.editFifthTitle));
        filterList.add(new FilterCategory(5, 0, ResourceIds2.editSixthTitle));
        return filterList;
    }
}
