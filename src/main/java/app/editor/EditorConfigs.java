/*
 * Holds the photo editor's fixed tables: icon resource id arrays filled once when the class loads,
 * icon id lists built on each call, the ordered tool list and the crop ratio list. createRatioList
 * builds all ratio entries in one place. The three filtered ratio methods each rebuild that list
 * and drop entries by width or position, relying on the free entry's width of -1 and the custom
 * entry's width of 0 as markers. Every method returns a new list or array on each call, while the
 * public static arrays are shared by all readers.
 */
package app.editor;

import android.content.Context;

import com.prisario.photoeditor.entity.RatioEntity;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.ScreenUtils;

import app.resources.ResIdsTable;
import app.resources.ResourceIds2;

import filter.BlurTool;
import filter.BorderTool;
import filter.BrightnessTool;
import filter.CollageTool;
import effect.ColorTempAdjust;
import filter.ContrastTool;
import filter.FrameTool;
import effect.GpuHueFilter;
import filter.SaturationTool;
import filter.StickerTool;
import filter.TextTool;
import effect.VignetteFilter;
import filter.VignetteTool;

import java.util.ArrayList;
import java.util.List;

public abstract class EditorConfigs {
    /**
     * Thirty item icon ids in fixed order, where index i holds itemIcon i, so a caller's position
     * maps straight to its icon.
     */
    public static final int[] itemIcons = {ResIdsTable.itemIcon0, ResIdsTable.itemIcon1, ResIdsTable.itemIcon2, ResIdsTable.itemIcon3, ResIdsTable.itemIcon4, ResIdsTable.itemIcon5, ResIdsTable.itemIcon6, ResIdsTable.itemIcon7, ResIdsTable.itemIcon8, ResIdsTable.itemIcon9, ResIdsTable.itemIcon10, ResIdsTable.itemIcon11, ResIdsTable.itemIcon12, ResIdsTable.itemIcon13, ResIdsTable.itemIcon14, ResIdsTable.itemIcon15, ResIdsTable.itemIcon16, ResIdsTable.itemIcon17, ResIdsTable.itemIcon18, ResIdsTable.itemIcon19, ResIdsTable.itemIcon20, ResIdsTable.itemIcon21, ResIdsTable.itemIcon22, ResIdsTable.itemIcon23, ResIdsTable.itemIcon24, ResIdsTable.itemIcon25, ResIdsTable.itemIcon26, ResIdsTable.itemIcon27, ResIdsTable.itemIcon28, ResIdsTable.itemIcon29};
    /**
     * Filled with 15 ids by the static block below and stays null until the class has been
     * initialised.
     */
    public static int[] primaryIcons;
    public static int[] secondaryIcons;
    /**
     * Four ids each; the two extra arrays have the same length, so a single index can read both.
     */
    public static int[] extraPrimaryIcons = {ResIdsTable.extraPrimaryIcon0, ResIdsTable.extraPrimaryIcon1, ResIdsTable.extraPrimaryIcon2, ResIdsTable.extraPrimaryIcon3};
    public static int[] extraSecondaryIcons = {ResIdsTable.extraSecondaryIcon0, ResIdsTable.extraSecondaryIcon1, ResIdsTable.extraSecondaryIcon2, ResIdsTable.extraSecondaryIcon3};

    static {
        // Index k holds primaryIcon k for k from 0 to 14; the array is assigned to the field only
        // after it is fully filled.
        int[] primaryArr = new int[15];
        primaryArr[0] = ResIdsTable.primaryIcon0;
        primaryArr[1] = ResIdsTable.primaryIcon1;
        primaryArr[2] = ResIdsTable.primaryIcon2;
        primaryArr[3] = ResIdsTable.primaryIcon3;
        primaryArr[4] = ResIdsTable.primaryIcon4;
        primaryArr[5] = ResIdsTable.primaryIcon5;
        primaryArr[6] = ResIdsTable.primaryIcon6;
        primaryArr[7] = ResIdsTable.primaryIcon7;
        primaryArr[8] = ResIdsTable.primaryIcon8;
        primaryArr[9] = ResIdsTable.primaryIcon9;
        primaryArr[10] = ResIdsTable.primaryIcon10;
        primaryArr[11] = ResIdsTable.primaryIcon11;
        primaryArr[12] = ResIdsTable.primaryIcon12;
        primaryArr[13] = ResIdsTable.primaryIcon13;
        primaryArr[14] = ResIdsTable.primaryIcon14;
        primaryIcons = primaryArr;
        // the secondary set shares its first icon with the primary set
        int[] secondaryArr = new int[15];
        secondaryArr[0] = ResIdsTable.primaryIcon0;
        secondaryArr[1] = ResIdsTable.secondaryIcon1;
        secondaryArr[2] = ResIdsTable.secondaryIcon2;
        secondaryArr[3] = ResIdsTable.secondaryIcon3;
        secondaryArr[4] = ResIdsTable.secondaryIcon4;
        secondaryArr[5] = ResIdsTable.secondaryIcon5;
        secondaryArr[6] = ResIdsTable.secondaryIcon6;
        secondaryArr[7] = ResIdsTable.secondaryIcon7;
        secondaryArr[8] = ResIdsTable.secondaryIcon8;
        secondaryArr[9] = ResIdsTable.secondaryIcon9;
        secondaryArr[10] = ResIdsTable.secondaryIcon10;
        secondaryArr[11] = ResIdsTable.secondaryIcon11;
        secondaryArr[12] = ResIdsTable.secondaryIcon12;
        secondaryArr[13] = ResIdsTable.secondaryIcon13;
        secondaryArr[14] = ResIdsTable.secondaryIcon14;
        secondaryIcons = secondaryArr;
    }

    /**
     * When includeFirst is true the list starts with menuIcon1 (14 entries); otherwise it has 13 entries, and
     * every later index moves down by one.
     */
    public static List getMenuIconIds(boolean includeFirst) {
        // Raw list of boxed Integer ids, so callers read each entry as an Integer and not as an
        // int.
        List menuIcons = new ArrayList();
        if (includeFirst) {
            menuIcons.add(Integer.valueOf(ResourceIds2.menuIcon1));
        }
        menuIcons.add(Integer.valueOf(ResourceIds2.menuIcon2));
        menuIcons.add(Integer.valueOf(ResourceIds2.menuIcon3));
        menuIcons.add(Integer.valueOf(ResourceIds2.menuIcon4));
        menuIcons.add(Integer.valueOf(ResourceIds2.menuIcon5));
        menuIcons.add(Integer.valueOf(ResourceIds2.menuIcon6));
        menuIcons.add(Integer.valueOf(ResourceIds2.menuIcon7));
        menuIcons.add(Integer.valueOf(ResourceIds2.menuIcon8));
        menuIcons.add(Integer.valueOf(ResourceIds2.menuIcon9));
        menuIcons.add(Integer.valueOf(ResourceIds2.menuIcon10));
        menuIcons.add(Integer.valueOf(ResourceIds2.menuIcon11));
        menuIcons.add(Integer.valueOf(ResourceIds2.menuIcon12));
        menuIcons.add(Integer.valueOf(ResourceIds2.menuIcon13));
        menuIcons.add(Integer.valueOf(ResourceIds2.menuIcon14));
        return menuIcons;
    }

    /**
     * When includeFirst is true the list starts with optionIcon1 (14 entries); otherwise it has 13 entries,
     * and every later index moves down by one.
     */
    public static List getOptionIconIds(boolean includeFirst) {
        List optionIcons = new ArrayList();
        if (includeFirst) {
            optionIcons.add(Integer.valueOf(ResIdsTable.optionIcon1));
        }
        optionIcons.add(Integer.valueOf(ResIdsTable.optionIcon2));
        optionIcons.add(Integer.valueOf(ResIdsTable.optionIcon3));
        optionIcons.add(Integer.valueOf(ResIdsTable.optionIcon4));
        optionIcons.add(Integer.valueOf(ResIdsTable.optionIcon5));
        optionIcons.add(Integer.valueOf(ResIdsTable.optionIcon6));
        optionIcons.add(Integer.valueOf(ResIdsTable.optionIcon7));
        optionIcons.add(Integer.valueOf(ResIdsTable.optionIcon8));
        optionIcons.add(Integer.valueOf(ResIdsTable.optionIcon9));
        optionIcons.add(Integer.valueOf(ResIdsTable.optionIcon10));
        optionIcons.add(Integer.valueOf(ResIdsTable.optionIcon11));
        optionIcons.add(Integer.valueOf(ResIdsTable.optionIcon12));
        optionIcons.add(Integer.valueOf(ResIdsTable.optionIcon13));
        optionIcons.add(Integer.valueOf(ResIdsTable.optionIcon14));
        return optionIcons;
    }

    /**
     * Creates 13 new tool objects in a fixed order on every call, so no tool instance is shared
     * between two returned lists; only the text, border and collage tools receive the context.
     */
    public static ArrayList createToolList(Context context) {
        ArrayList tools = new ArrayList();
        tools.add(new BrightnessTool());
        tools.add(new ContrastTool());
        tools.add(new GpuHueFilter());
        tools.add(new SaturationTool());
        tools.add(new VignetteTool());
        tools.add(new BlurTool());
        tools.add(new ColorTempAdjust());
        tools.add(new VignetteFilter());
        tools.add(new StickerTool());
        tools.add(new TextTool(context));
        tools.add(new FrameTool());
        tools.add(new BorderTool(context));
        tools.add(new CollageTool(context));
        return tools;
    }

    /**
     * Builds 24 entries whose first constructor argument counts 0 to 23 in list order. That number
     * matches the list index only in this unfiltered list, because the filtered lists below remove
     * entries. Names for original, free, custom and screen come from string resources and the rest
     * are literal labels.
     */
    public static List createRatioList(Context context) {
        List ratios = new ArrayList();
        // Original stores 1 for both width and height.
        ratios.add(new RatioEntity(0, context.getString(ResourceIds2.ratioOriginal), ResIdsTable.ratioOriginalIcon, 1.0f, 1.0f));
        // Free is the only entry with a negative width, which getFixedRatioList and
        // getRatiosWithoutFree test for.
        ratios.add(new RatioEntity(1, context.getString(ResourceIds2.ratioFree), ResIdsTable.ratioFreeIcon, -1.0f, -1.0f));
        // Custom is the only literal entry with zero width, which getFixedRatioList and
        // getPresetRatioList test for.
        ratios.add(new RatioEntity(2, context.getString(ResourceIds2.ratioCustom), ResIdsTable.ratioCustomIcon, 0.0f, 0.0f));
        ratios.add(new RatioEntity(3, "3:4", ResIdsTable.ratio3To4Icon, 3.0f, 4.0f));
        ratios.add(new RatioEntity(4, "4:3", ResIdsTable.ratio4To3Icon, 4.0f, 3.0f));
        ratios.add(new RatioEntity(5, "5:4", ResIdsTable.ratio5To4Icon, 5.0f, 4.0f));
        ratios.add(new RatioEntity(6, "IG 1:1", ResIdsTable.ratioIg1To1Icon, 1.0f, 1.0f));
        ratios.add(new RatioEntity(7, "IG 4:5", ResIdsTable.ratioIg4To5Icon, 4.0f, 5.0f));
        ratios.add(new RatioEntity(8, "Ins Story", ResIdsTable.ratioInsStoryIcon, 76.0f, 135.0f));
        ratios.add(new RatioEntity(9, "Movie", ResIdsTable.ratioMovieIcon, 40.0f, 17.0f));
        ratios.add(new RatioEntity(10, "1:2", ResIdsTable.ratio1To2Icon, 1.0f, 2.0f));
        ratios.add(new RatioEntity(11, "2:3", ResIdsTable.ratio2To3Icon, 2.0f, 3.0f));
        ratios.add(new RatioEntity(12, "3:2", ResIdsTable.ratio3To2Icon, 3.0f, 2.0f));
        ratios.add(new RatioEntity(13, "9:16", ResIdsTable.ratio9To16Icon, 9.0f, 16.0f));
        ratios.add(new RatioEntity(14, "16:9", ResIdsTable.ratio16To9Icon, 16.0f, 9.0f));
        // Labels repeat: "Post" appears three times and "Cover" twice, each time with a different
        // ratio and icon, so tell entries apart by position or icon rather than by name.
        ratios.add(new RatioEntity(15, "Post", ResIdsTable.ratioPost4To3Icon, 4.0f, 3.0f));
        ratios.add(new RatioEntity(16, "Cover", ResIdsTable.ratioCover45To17Icon, 45.0f, 17.0f));
        ratios.add(new RatioEntity(17, "Post", ResIdsTable.ratioPost2To3Icon, 2.0f, 3.0f));
        ratios.add(new RatioEntity(18, "A4", ResIdsTable.ratioA4Icon, 210.0f, 297.0f));
        ratios.add(new RatioEntity(19, "A5", ResIdsTable.ratioA5Icon, 148.0f, 210.0f));
        // Width and height are read from ScreenUtils each time the list is built, so this entry's
        // values depend on the device.
        ratios.add(new RatioEntity(20, context.getString(ResourceIds2.ratioScreen), ResIdsTable.ratioScreenIcon, ScreenUtils.getScreenWidth(context, true), ScreenUtils.getScreenHeight(context, true)));
        ratios.add(new RatioEntity(21, "Cover", ResIdsTable.ratioCover135To76Icon, 135.0f, 76.0f));
        ratios.add(new RatioEntity(22, "Post", ResIdsTable.ratioPost2To1Icon, 2.0f, 1.0f));
        ratios.add(new RatioEntity(23, "Header", ResIdsTable.ratioHeaderIcon, 3.0f, 1.0f));
        return ratios;
    }

    /**
     * Returns a new eight-element array on each call, so a caller can change it without affecting
     * what other callers receive.
     */
    public static int[] getAdjustIds() {
        return new int[]{ResIdsTable.adjustIcon0, ResIdsTable.adjustIcon1, ResIdsTable.adjustIcon2, ResIdsTable.adjustIcon3, ResIdsTable.adjustIcon4, ResIdsTable.adjustIcon5, ResIdsTable.adjustIcon6, ResIdsTable.adjustIcon7};
    }

    // drops the free and custom ratios
    public static List getFixedRatioList(Context context) {
        // Each call rebuilds the full list and then removes entries from it in place through
        // CollectionUtil.removeIf.
        List ratios = createRatioList(context);
        CollectionUtil.removeIf(ratios, new CollectionUtil.ItemFilter() {
            @Override
            public boolean test(Object o) {
                return matches((RatioEntity) o);
            }

            public boolean matches(RatioEntity ratioEntity) {
                // The test width <= 0 matches both free (-1) and custom (0), while every entry
                // with a positive width stays.
                return ratioEntity.getWidth() <= 0.0f;
            }
        });
        return ratios;
    }

    // drops the custom ratio and the first entry
    public static List getPresetRatioList(Context context) {
        List ratios = createRatioList(context);
        CollectionUtil.removeIf(ratios, new CollectionUtil.ItemFilter() {
            @Override
            public boolean test(Object o) {
                return matches((RatioEntity) o);
            }

            public boolean matches(RatioEntity ratioEntity) {
                // Free (width -1) passes both tests and stays. Custom goes because its width is 0,
                // and the original entry goes because its position is 0, even though its width is
                // 1.
                return ratioEntity.getWidth() == 0.0f || ratioEntity.getPosition() == 0;
            }
        });
        return ratios;
    }

    // drops the free ratio
    public static List getRatiosWithoutFree(Context context) {
        List ratios = createRatioList(context);
        CollectionUtil.removeIf(ratios, new CollectionUtil.ItemFilter() {
            @Override
            public boolean test(Object o) {
                return matches((RatioEntity) o);
            }

            public boolean matches(RatioEntity ratioEntity) {
                // The strict < keeps custom, whose width is 0, and drops only the free entry at
                // -1.
                return ratioEntity.getWidth() < 0.0f;
            }
        });
        return ratios;
    }
}
