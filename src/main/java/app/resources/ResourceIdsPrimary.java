/*
 * Exposes resource ids as public static int constants, in two sets. The first set is named in
 * hexadecimal. Each of these fields is declared without a value and given one in the single static
 * block, where every value equals the field's own name read as hex; res7f0c0124 holds 0x7F0C0124,
 * which is 2131493156. The second set copies values of R.layout fields into fields named after
 * them. There are no methods and no instance state: class initialization runs the static block
 * first and then the R-based initializers in textual order, and after that no value changes.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

// Resource ids; each field is named after its hexadecimal value.
public abstract class ResourceIdsPrimary
{
    /**
     * A blank final: it has no initializer here and exactly one assignment in the static block
     * below. Java requires that single definite assignment, so dropping the matching line there,
     * or adding a second one, stops compilation. Its value does not come from a constant
     * expression, so the field is not a compile-time constant. It cannot be a switch case label or
     * an annotation argument, and reading it from another class initializes this class first.
     */
    public static final int res7f0c00c7;
    /**
     * Declarations come in groups separated by blank lines, and the static block repeats the same
     * groups in the same order, so each assignment sits at the position that matches its
     * declaration. Fields within a group are unrelated: res7f0c0124 follows res7f0c00c7 although
     * its value is 93 higher, since 0x124 is 292 and 0xC7 is 199.
     */
    public static final int res7f0c0124;
    public static final int res7f0c016e;

    public static final int res7f0c00c8;
    public static final int res7f0c0125;
    public static final int res7f0c016f;

    public static final int res7f0c00c9;
    public static final int res7f0c0126;
    public static final int res7f0c0171;

    public static final int res7f0c00ca;
    public static final int res7f0c0127;
    public static final int res7f0c0173;

    public static final int res7f0c00cb;
    public static final int res7f0c0128;
    public static final int res7f0c0174;

    /**
     * Worked check of the naming rule: 0x7F0C0000 is 2131492864 (127 × 16777216 plus 12 × 65536).
     * Adding 0xCC, which is 204, gives 2131493068, the value this field receives in the static
     * block.
     */
    public static final int res7f0c00cc;
    public static final int res7f0c0129;
    public static final int res7f0c0175;

    public static final int res7f0c00cd;
    public static final int res7f0c012b;
    public static final int res7f0c0178;

    public static final int res7f0c00ce;
    public static final int res7f0c012c;
    public static final int res7f0c017a;

    public static final int res7f0c00d0;
    public static final int res7f0c012d;
    public static final int res7f0c017c;

    public static final int res7f0c00d1;
    public static final int res7f0c012e;
    public static final int res7f0c017d;

    public static final int res7f0c00d2;
    public static final int res7f0c012f;
    public static final int res7f0c0189;

    public static final int res7f0c00d3;
    public static final int res7f0c0130;
    public static final int res7f0c018a;

    public static final int res7f0c00d4;
    public static final int res7f0c0131;
    public static final int res7f0c018b;

    public static final int res7f0c00d5;
    public static final int res7f0c0132;
    public static final int res7f0c0193;

    public static final int res7f0c00d6;
    public static final int res7f0c0133;
    public static final int res7f0c0197;

    public static final int res7f0c00d7;
    public static final int res7f0c0134;
    public static final int res7f0c01a2;

    public static final int res7f0c00d8;
    public static final int res7f0c0135;
    public static final int res7f0c01a3;

    public static final int res7f0c00d9;
    public static final int res7f0c0136;
    public static final int res7f0c01a4;

    public static final int res7f0c00da;
    public static final int res7f0c0137;
    public static final int res7f0c01a5;

    public static final int res7f0c00db;
    public static final int res7f0c0138;
    public static final int res7f0c01a6;

    public static final int res7f0c00dc;
    public static final int res7f0c0139;
    public static final int res7f0c01a7;

    public static final int res7f0c00dd;
    public static final int res7f0c013b;
    public static final int res7f0c01a8;

    public static final int res7f0c00de;
    public static final int res7f0c0140;
    public static final int res7f0c01a9;

    /**
     * The first-column suffix jumps from 00de to 00ec, and the values jump by the same 14, from
     * 2131493086 for res7f0c00de to 2131493100 here. Name and value match for every hex-named
     * field, so a step between two names is always an equal step between their values.
     */
    public static final int res7f0c00ec;
    public static final int res7f0c0141;
    public static final int res7f0c01aa;

    public static final int res7f0c00f4;
    public static final int res7f0c0147;
    public static final int res7f0c01ab;

    public static final int res7f0c00f5;
    public static final int res7f0c0148;
    public static final int res7f0c01ac;

    /**
     * From here to res7f0c0227 the groups hold four fields each, and the leading column restarts
     * at a low suffix, so the list as a whole is not sorted. Find a field by its name, not by
     * where its value ought to fall. res7f0c0020 is 2131492864 plus 32, or 2131492896, the
     * smallest value in this class.
     */
    public static final int res7f0c0020;
    public static final int res7f0c00f6;
    public static final int res7f0c0149;
    public static final int res7f0c01ba;

    public static final int res7f0c0023;
    public static final int res7f0c00f7;
    public static final int res7f0c014a;
    public static final int res7f0c01be;

    public static final int res7f0c0024;
    public static final int res7f0c00f8;
    public static final int res7f0c014b;
    public static final int res7f0c020b;

    public static final int res7f0c0025;
    public static final int res7f0c00f9;
    public static final int res7f0c014c;
    public static final int res7f0c020c;

    public static final int res7f0c002b;
    public static final int res7f0c00fc;
    public static final int res7f0c014d;
    public static final int res7f0c020d;

    public static final int res7f0c0030;
    public static final int res7f0c00fe;
    public static final int res7f0c014e;
    public static final int res7f0c0225;

    public static final int res7f0c003d;
    public static final int res7f0c00ff;
    public static final int res7f0c014f;
    public static final int res7f0c0226;

    public static final int res7f0c003f;
    public static final int res7f0c0102;
    public static final int res7f0c0153;
    public static final int res7f0c0227;

    /**
     * Three-field groups resume here. As before, a value is its suffix added to 2131492864: 0x41
     * is 65, which gives 2131492929 for res7f0c0041.
     */
    public static final int res7f0c0041;
    public static final int res7f0c0103;
    public static final int res7f0c0154;

    public static final int res7f0c0042;
    public static final int res7f0c0105;
    public static final int res7f0c0155;

    public static final int res7f0c004f;
    public static final int res7f0c0107;
    public static final int res7f0c0157;

    public static final int res7f0c0050;
    public static final int res7f0c0108;
    public static final int res7f0c0158;

    public static final int res7f0c0053;
    public static final int res7f0c010a;
    public static final int res7f0c0159;

    public static final int res7f0c0056;
    public static final int res7f0c010b;
    public static final int res7f0c015a;

    public static final int res7f0c0057;
    public static final int res7f0c010c;
    public static final int res7f0c015e;

    /**
     * Each hex-named field holds its own name read as hex, and Java forbids two fields with the
     * same name, so no two of these fields share a value. All of these values lie between
     * 2131492896 (res7f0c0020) and 2131493415 (res7f0c0227). For example, res7f0c009b is
     * 2131492864 plus 155, or 2131493019.
     */
    public static final int res7f0c009b;
    public static final int res7f0c010d;
    public static final int res7f0c015f;

    public static final int res7f0c00a2;
    public static final int res7f0c010f;
    public static final int res7f0c0160;

    public static final int res7f0c00a3;
    public static final int res7f0c0110;
    public static final int res7f0c0164;

    public static final int res7f0c00aa;
    public static final int res7f0c0111;
    public static final int res7f0c0166;

    public static final int res7f0c00ab;
    public static final int res7f0c0112;
    public static final int res7f0c0167;

    public static final int res7f0c00af;
    public static final int res7f0c0113;
    public static final int res7f0c0168;

    public static final int res7f0c00b0;
    public static final int res7f0c0116;
    public static final int res7f0c0169;

    public static final int res7f0c00bc;
    public static final int res7f0c0118;
    public static final int res7f0c016a;

    public static final int res7f0c00c4;
    public static final int res7f0c0119;
    public static final int res7f0c016b;

    public static final int res7f0c00c5;
    public static final int res7f0c011f;
    public static final int res7f0c016c;

    /**
     * Last group of declarations. Adding a hex-named field takes two edits: a declaration in this
     * list and one assignment in the static block. Naming the field after the hex form of the
     * value it receives keeps the rule that every other field here follows.
     */
    public static final int res7f0c00c6;
    public static final int res7f0c0120;
    public static final int res7f0c016d;

    static
    {
        // Runs once, when the class is initialized, before any field can be read from outside.
        // Every literal here is below Integer.MAX_VALUE (2147483647), because a top byte of 0x7F
        // keeps the sign bit clear, so each fits an int as a positive number. Written in hex, this
        // line's 2131493063 is 0x7F0C00C7, which makes it easy to compare with the field name.
        res7f0c00c7 = 2131493063;
        res7f0c0124 = 2131493156;
        res7f0c016e = 2131493230;

        res7f0c00c8 = 2131493064;
        res7f0c0125 = 2131493157;
        res7f0c016f = 2131493231;

        res7f0c00c9 = 2131493065;
        res7f0c0126 = 2131493158;
        res7f0c0171 = 2131493233;

        res7f0c00ca = 2131493066;
        res7f0c0127 = 2131493159;
        res7f0c0173 = 2131493235;

        res7f0c00cb = 2131493067;
        res7f0c0128 = 2131493160;
        res7f0c0174 = 2131493236;

        res7f0c00cc = 2131493068;
        res7f0c0129 = 2131493161;
        res7f0c0175 = 2131493237;

        res7f0c00cd = 2131493069;
        res7f0c012b = 2131493163;
        res7f0c0178 = 2131493240;

        res7f0c00ce = 2131493070;
        res7f0c012c = 2131493164;
        res7f0c017a = 2131493242;

        res7f0c00d0 = 2131493072;
        res7f0c012d = 2131493165;
        res7f0c017c = 2131493244;

        res7f0c00d1 = 2131493073;
        res7f0c012e = 2131493166;
        res7f0c017d = 2131493245;

        res7f0c00d2 = 2131493074;
        res7f0c012f = 2131493167;
        res7f0c0189 = 2131493257;

        res7f0c00d3 = 2131493075;
        res7f0c0130 = 2131493168;
        res7f0c018a = 2131493258;

        res7f0c00d4 = 2131493076;
        res7f0c0131 = 2131493169;
        res7f0c018b = 2131493259;

        res7f0c00d5 = 2131493077;
        res7f0c0132 = 2131493170;
        res7f0c0193 = 2131493267;

        res7f0c00d6 = 2131493078;
        res7f0c0133 = 2131493171;
        res7f0c0197 = 2131493271;

        res7f0c00d7 = 2131493079;
        res7f0c0134 = 2131493172;
        res7f0c01a2 = 2131493282;

        res7f0c00d8 = 2131493080;
        res7f0c0135 = 2131493173;
        res7f0c01a3 = 2131493283;

        res7f0c00d9 = 2131493081;
        res7f0c0136 = 2131493174;
        res7f0c01a4 = 2131493284;

        res7f0c00da = 2131493082;
        res7f0c0137 = 2131493175;
        res7f0c01a5 = 2131493285;

        res7f0c00db = 2131493083;
        res7f0c0138 = 2131493176;
        res7f0c01a6 = 2131493286;

        res7f0c00dc = 2131493084;
        res7f0c0139 = 2131493177;
        res7f0c01a7 = 2131493287;

        res7f0c00dd = 2131493085;
        res7f0c013b = 2131493179;
        res7f0c01a8 = 2131493288;

        res7f0c00de = 2131493086;
        res7f0c0140 = 2131493184;
        res7f0c01a9 = 2131493289;

        res7f0c00ec = 2131493100;
        res7f0c0141 = 2131493185;
        res7f0c01aa = 2131493290;

        res7f0c00f4 = 2131493108;
        res7f0c0147 = 2131493191;
        res7f0c01ab = 2131493291;

        res7f0c00f5 = 2131493109;
        res7f0c0148 = 2131493192;
        res7f0c01ac = 2131493292;

        // No assignment in this block reads another field, so the order of the lines inside the
        // block affects no stored value. Moving a line changes only where it sits.
        res7f0c0020 = 2131492896;
        res7f0c00f6 = 2131493110;
        res7f0c0149 = 2131493193;
        res7f0c01ba = 2131493306;

        res7f0c0023 = 2131492899;
        res7f0c00f7 = 2131493111;
        res7f0c014a = 2131493194;
        res7f0c01be = 2131493310;

        res7f0c0024 = 2131492900;
        res7f0c00f8 = 2131493112;
        res7f0c014b = 2131493195;
        res7f0c020b = 2131493387;

        res7f0c0025 = 2131492901;
        res7f0c00f9 = 2131493113;
        res7f0c014c = 2131493196;
        res7f0c020c = 2131493388;

        res7f0c002b = 2131492907;
        res7f0c00fc = 2131493116;
        res7f0c014d = 2131493197;
        res7f0c020d = 2131493389;

        res7f0c0030 = 2131492912;
        res7f0c00fe = 2131493118;
        res7f0c014e = 2131493198;
        res7f0c0225 = 2131493413;

        res7f0c003d = 2131492925;
        res7f0c00ff = 2131493119;
        res7f0c014f = 2131493199;
        res7f0c0226 = 2131493414;

        res7f0c003f = 2131492927;
        res7f0c0102 = 2131493122;
        res7f0c0153 = 2131493203;
        // res7f0c0227 gets the largest value in the block: 2131492864 plus 551 is 2131493415,
        // which is 519 above the smallest, 2131492896.
        res7f0c0227 = 2131493415;

        res7f0c0041 = 2131492929;
        res7f0c0103 = 2131493123;
        res7f0c0154 = 2131493204;

        res7f0c0042 = 2131492930;
        res7f0c0105 = 2131493125;
        res7f0c0155 = 2131493205;

        res7f0c004f = 2131492943;
        res7f0c0107 = 2131493127;
        res7f0c0157 = 2131493207;

        res7f0c0050 = 2131492944;
        res7f0c0108 = 2131493128;
        res7f0c0158 = 2131493208;

        res7f0c0053 = 2131492947;
        res7f0c010a = 2131493130;
        res7f0c0159 = 2131493209;

        res7f0c0056 = 2131492950;
        res7f0c010b = 2131493131;
        res7f0c015a = 2131493210;

        res7f0c0057 = 2131492951;
        res7f0c010c = 2131493132;
        res7f0c015e = 2131493214;

        res7f0c009b = 2131493019;
        res7f0c010d = 2131493133;
        res7f0c015f = 2131493215;

        res7f0c00a2 = 2131493026;
        res7f0c010f = 2131493135;
        res7f0c0160 = 2131493216;

        res7f0c00a3 = 2131493027;
        res7f0c0110 = 2131493136;
        res7f0c0164 = 2131493220;

        res7f0c00aa = 2131493034;
        res7f0c0111 = 2131493137;
        res7f0c0166 = 2131493222;

        res7f0c00ab = 2131493035;
        res7f0c0112 = 2131493138;
        res7f0c0167 = 2131493223;

        res7f0c00af = 2131493039;
        res7f0c0113 = 2131493139;
        res7f0c0168 = 2131493224;

        res7f0c00b0 = 2131493040;
        res7f0c0116 = 2131493142;
        res7f0c0169 = 2131493225;

        res7f0c00bc = 2131493052;
        res7f0c0118 = 2131493144;
        res7f0c016a = 2131493226;

        res7f0c00c4 = 2131493060;
        res7f0c0119 = 2131493145;
        res7f0c016b = 2131493227;

        res7f0c00c5 = 2131493061;
        res7f0c011f = 2131493151;
        res7f0c016c = 2131493228;

        res7f0c00c6 = 2131493062;
        res7f0c0120 = 2131493152;
        // Last hex assignment. Once the block ends, class initialization moves on to the R-based
        // field initializers below, which run after it because they follow it in the source.
        res7f0c016d = 2131493229;
    }

    /**
     * From here on, each field copies the value of an R.layout field instead of a literal. A
     * field's name is the R.layout name in camelCase (activity_shop gives activityShop), or for
     * some fields the name exactly as written, as with collage_bg_basic_menu. If the R.layout
     * field being read is a compile-time constant, this field is one too and can appear as a
     * switch case label, which the hex-named fields cannot.
     */
    public static final int activityShop = R.layout.activity_shop;
    public static final int activityShopDetails = R.layout.activity_shop_details;
    public static final int activityStitch = R.layout.activity_stitch;
    public static final int adjustPager = R.layout.adjust_pager;
    public static final int bgBlurItem = R.layout.bg_blur_item;
    public static final int bgBlurPager = R.layout.bg_blur_pager;
    public static final int bgColorView = R.layout.bg_color_view;
    public static final int bgGradientView = R.layout.bg_gradient_view;
    public static final int bgGroupListLayout = R.layout.bg_group_list_layout;
    public static final int bgImageView = R.layout.bg_image_view;
    public static final int bgMatteView = R.layout.bg_matte_view;
    public static final int bgStyleListLayout = R.layout.bg_style_list_layout;
    public static final int collageAdjustPager = R.layout.collage_adjust_pager;
    public static final int collageBgBlurPager = R.layout.collage_bg_blur_pager;
    public static final int collageBgColorView = R.layout.collage_bg_color_view;
    public static final int collageBgGradientView = R.layout.collage_bg_gradient_view;
    public static final int collageBgImageView = R.layout.collage_bg_image_view;
    public static final int collageBgMatteView = R.layout.collage_bg_matte_view;
    public static final int collageBgMenu = R.layout.collage_bg_menu;
    public static final int collageDrawMenu = R.layout.collage_draw_menu;
    public static final int collageLayoutPager = R.layout.collage_layout_pager;
    public static final int collageOverlayAdjustPager = R.layout.collage_overlay_adjust_pager;
    /**
     * The list follows the code-point order of the Java names. collage_bg_basic_menu sorts after
     * collageOverlayAdjustPager because '_' (0x5F) comes after every uppercase letter (0x41 to
     * 0x5A) and before every lowercase one. Keeping that order makes the place for a new field
     * predictable.
     */
    public static final int collage_bg_basic_menu = R.layout.collage_bg_basic_menu;
    public static final int collage_bg_image_menu = R.layout.collage_bg_image_menu;
    public static final int collage_border_menu = R.layout.collage_border_menu;
    public static final int collage_single_edit_menu = R.layout.collage_single_edit_menu;
    public static final int collage_single_rotate_menu = R.layout.collage_single_rotate_menu;
    public static final int cutoutEditMenuLayout = R.layout.cutout_edit_menu_layout;
    public static final int cutoutTypeItemLayout = R.layout.cutout_type_item_layout;
    /**
     * dialogDocumentTree comes before dialog_crop_size for the same reason: 'D' (0x44) sorts
     * before '_' (0x5F).
     */
    public static final int dialogDocumentTree = R.layout.dialog_document_tree;
    public static final int dialog_crop_size = R.layout.dialog_crop_size;
    public static final int dialog_custom_ratio = R.layout.dialog_custom_ratio;
    public static final int dialog_download = R.layout.dialog_download;
    public static final int dialog_error_tip = R.layout.dialog_error_tip;
    public static final int dialog_exit = R.layout.dialog_exit;
    public static final int filterPager = R.layout.filter_pager;
    public static final int fontGroupItem = R.layout.font_group_item;
    public static final int fragmentCutout = R.layout.fragment_cutout;
    public static final int fragmentDecorate = R.layout.fragment_decorate;
    public static final int fragmentFreestylePosition = R.layout.fragment_freestyle_position;
    public static final int fragmentGlitchFilter = R.layout.fragment_glitch_filter;
    public static final int fragmentPoster = R.layout.fragment_poster;
    public static final int fragmentShopFrame = R.layout.fragment_shop_frame;
    public static final int fragmentShopFramePager = R.layout.fragment_shop_frame_pager;
    public static final int fragmentShopLayout = R.layout.fragment_shop_layout;
    public static final int fragmentShopResources = R.layout.fragment_shop_resources;
    public static final int fragmentShopSticker = R.layout.fragment_shop_sticker;
    public static final int fragmentTemplatePager = R.layout.fragment_template_pager;
    public static final int fragmentTest = R.layout.fragment_test;
    public static final int fragmentTransform = R.layout.fragment_transform;
    public static final int fragment_blur = R.layout.fragment_blur;
    public static final int fragment_collage_frame = R.layout.fragment_collage_frame;
    public static final int fragment_draw = R.layout.fragment_draw;
    public static final int fragment_fit = R.layout.fragment_fit;
    public static final int fragment_frame = R.layout.fragment_frame;
    public static final int fragment_gpu_filter = R.layout.fragment_gpu_filter;
    public static final int fragment_hdr = R.layout.fragment_hdr;
    public static final int freestyleBgLayout = R.layout.freestyle_bg_layout;
    public static final int freestyleDrawMenu = R.layout.freestyle_draw_menu;
    public static final int freestyleFilterMenu = R.layout.freestyle_filter_menu;
    public static final int freestyleGlitchLayout = R.layout.freestyle_glitch_layout;
    public static final int freestyleRatioLayout = R.layout.freestyle_ratio_layout;
    public static final int glitchPanelLayout = R.layout.glitch_panel_layout;
    public static final int itemAdjust = R.layout.item_adjust;
    public static final int itemBgBlur = R.layout.item_bg_blur;
    public static final int itemBgGradient = R.layout.item_bg_gradient;
    public static final int itemBgImage = R.layout.item_bg_image;
    public static final int itemBgMatte = R.layout.item_bg_matte;
    public static final int itemCollageLayout = R.layout.item_collage_layout;
    public static final int itemColor = R.layout.item_color;
    public static final int itemColorPicker = R.layout.item_color_picker;
    public static final int itemCutoutShape = R.layout.item_cutout_shape;
    public static final int itemDrawBitmap = R.layout.item_draw_bitmap;
    public static final int itemDrawPen = R.layout.item_draw_pen;
    public static final int itemFilter = R.layout.item_filter;
    public static final int itemFilterSet = R.layout.item_filter_set;
    public static final int itemFreestyleLayout = R.layout.item_freestyle_layout;
    public static final int itemGlitch = R.layout.item_glitch;
    public static final int itemMosaic = R.layout.item_mosaic;
    public static final int itemPhotoSelect = R.layout.item_photo_select;
    public static final int itemRatio = R.layout.item_ratio;
    public static final int itemShopFrame = R.layout.item_shop_frame;
    public static final int itemShopLayoutType = R.layout.item_shop_layout_type;
    public static final int itemShopPreview = R.layout.item_shop_preview;
    public static final int itemShopTab = R.layout.item_shop_tab;
    public static final int itemTab = R.layout.item_tab;
    public static final int itemTemplate = R.layout.item_template;
    /**
     * Holds the same value as itemAdjust, since both read R.layout.item_adjust. Code may use
     * either name, and the two always agree because neither can be reassigned.
     */
    public static final int item_adjust = R.layout.item_adjust;
    public static final int item_album = R.layout.item_album;
    public static final int item_bg_group = R.layout.item_bg_group;
    public static final int item_blur_effect = R.layout.item_blur_effect;
    public static final int item_border_style = R.layout.item_border_style;
    public static final int item_custom_sticker_add = R.layout.item_custom_sticker_add;
    public static final int item_default_sticker = R.layout.item_default_sticker;
    public static final int item_filter_tab = R.layout.item_filter_tab;
    public static final int item_sticker = R.layout.item_sticker;
    public static final int item_sticker_title = R.layout.item_sticker_title;
    public static final int item_tab_title = R.layout.item_tab_title;
    public static final int item_text_bubble = R.layout.item_text_bubble;
    public static final int layoutBannerAdsViewGroup = R.layout.layout_banner_ads_view_group;
    public static final int layoutCollageRatio = R.layout.layout_collage_ratio;
    public static final int layoutCollageSpacing = R.layout.layout_collage_spacing;
    public static final int layoutFitBg = R.layout.layout_fit_bg;
    public static final int layoutFitBgColor = R.layout.layout_fit_bg_color;
    public static final int layoutFitBgImage = R.layout.layout_fit_bg_image;
    public static final int layoutFitRatio = R.layout.layout_fit_ratio;
    public static final int layoutFreestyleBg = R.layout.layout_freestyle_bg;
    public static final int layoutFreestyleBgMenu = R.layout.layout_freestyle_bg_menu;
    public static final int layoutFreestyleBorderMenu = R.layout.layout_freestyle_border_menu;
    public static final int layoutFreestyleFilter = R.layout.layout_freestyle_filter;
    public static final int layoutFreestyleLayoutMenu = R.layout.layout_freestyle_layout_menu;
    public static final int layoutFreestyleLayoutPager = R.layout.layout_freestyle_layout_pager;
    public static final int layoutFreestyleSingleEdit = R.layout.layout_freestyle_single_edit;
    public static final int layoutGlitch = R.layout.layout_glitch;
    public static final int layoutLoading = R.layout.layout_loading;
    public static final int layoutMultiFitItem = R.layout.layout_multi_fit_item;
    public static final int layoutNavigationItem = R.layout.layout_navigation_item;
    public static final int layoutShopTextItem = R.layout.layout_shop_text_item;
    public static final int layoutStitchGlitch = R.layout.layout_stitch_glitch;
    public static final int layoutTabItem = R.layout.layout_tab_item;
    public static final int layoutTemplateAddMenu = R.layout.layout_template_add_menu;
    public static final int layoutTemplateAdjust = R.layout.layout_template_adjust;
    public static final int layoutTemplateFilter = R.layout.layout_template_filter;
    public static final int layoutTemplateGlitch = R.layout.layout_template_glitch;
    public static final int layoutTemplateSingleEdit = R.layout.layout_template_single_edit;
    public static final int layoutTemplateSingleRotate = R.layout.layout_template_single_rotate;
    public static final int layoutTextStyle = R.layout.layout_text_style;
    public static final int layout_blur_area = R.layout.layout_blur_area;
    public static final int layout_blur_effect = R.layout.layout_blur_effect;
    public static final int layout_collage_add_menu = R.layout.layout_collage_add_menu;
    public static final int layout_custom_sticker = R.layout.layout_custom_sticker;
    public static final int layout_default_sticker = R.layout.layout_default_sticker;
    public static final int layout_download_sticker = R.layout.layout_download_sticker;
    public static final int layout_fit_bg_matte = R.layout.layout_fit_bg_matte;
    public static final int layout_fit_border = R.layout.layout_fit_border;
    public static final int layout_fit_border_color = R.layout.layout_fit_border_color;
    public static final int layout_fit_border_style = R.layout.layout_fit_border_style;
    public static final int layout_fit_frame_edit = R.layout.layout_fit_frame_edit;
    public static final int layout_fit_position = R.layout.layout_fit_position;
    public static final int layout_fit_shadow = R.layout.layout_fit_shadow;
    public static final int layout_fit_shadow_color = R.layout.layout_fit_shadow_color;
    public static final int layout_fit_shadow_style = R.layout.layout_fit_shadow_style;
    /**
     * Holds the same value as layoutTabItem, since both read R.layout.layout_tab_item.
     */
    public static final int layout_tab_item = R.layout.layout_tab_item;
    public static final int multiFitAddMenuLayout = R.layout.multi_fit_add_menu_layout;
    public static final int multiFitAdjustLayout = R.layout.multi_fit_adjust_layout;
    public static final int multiFitBgBlurLayout = R.layout.multi_fit_bg_blur_layout;
    public static final int multiFitBgColorLayout = R.layout.multi_fit_bg_color_layout;
    public static final int multiFitBgGradientLayout = R.layout.multi_fit_bg_gradient_layout;
    public static final int popup_cutout_pen = R.layout.popup_cutout_pen;
    public static final int popup_doodle_adjust_type = R.layout.popup_doodle_adjust_type;
    public static final int popup_draft_menu = R.layout.popup_draft_menu;
    /**
     * resB1 through resZ0 follow the same camelCase rule as the rest: res_b1 becomes resB1 and
     * res_z0 becomes resZ0.
     */
    public static final int resB1 = R.layout.res_b1;
    public static final int resC1 = R.layout.res_c1;
    public static final int resE1 = R.layout.res_e1;
    public static final int resG1 = R.layout.res_g1;
    public static final int resY = R.layout.res_y;
    public static final int resZ0 = R.layout.res_z0;
    public static final int shadowColorPageLayout = R.layout.shadow_color_page_layout;
    public static final int shadowPageLayout = R.layout.shadow_page_layout;
    public static final int shadowPanelLayout = R.layout.shadow_panel_layout;
    public static final int sizePanelLayout = R.layout.size_panel_layout;
    public static final int stickerMenuLayout = R.layout.sticker_menu_layout;
    public static final int stickerTextMenuLayout = R.layout.sticker_text_menu_layout;
    public static final int stitchFilterMenu = R.layout.stitch_filter_menu;
    public static final int stitchFilterPager = R.layout.stitch_filter_pager;
    public static final int stitchSingleEditMenu = R.layout.stitch_single_edit_menu;
    public static final int tabItem = R.layout.tab_item;
    public static final int tabItemLayout = R.layout.tab_item_layout;
    public static final int templateDrawMenu = R.layout.template_draw_menu;
    public static final int templateFilterMenu = R.layout.template_filter_menu;
    /**
     * Last initializer. Once it has run, class initialization is complete and every field holds
     * its final value.
     */
    public static final int text_bubble_pager = R.layout.text_bubble_pager;
}
