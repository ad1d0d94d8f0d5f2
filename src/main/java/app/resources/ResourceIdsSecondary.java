/*
 * Exposes resource ids as public static int constants, in two sets laid out as in
 * ResourceIdsPrimary. The hex-named fields get no initializer. The static block assigns each one a
 * decimal literal equal to its name read as hex, so res7f100067 holds 0x7F100067, which is
 * 2131755111. The second set copies values of R.raw fields into camelCase fields named after them.
 * Class initialization runs the static block first and the R.raw initializers after it, in textual
 * order, and no value changes after that.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

// Resource ids; each field is named after its hexadecimal value.
public abstract class ResourceIdsSecondary
{
    /**
     * A blank final, like every hex-named field here: its single assignment is in the static
     * block, and Java rejects the class if that assignment is removed or repeated. Its value is
     * not a constant expression, so it cannot be a switch case label, and a read from another
     * class initializes this class before the value is returned.
     */
    public static final int res7f100028;
    /**
     * Fields in one group are unrelated to each other. res7f100067 follows res7f100028 although
     * its value is 63 higher, since 0x67 is 103 and 0x28 is 40. The static block keeps the same
     * grouping, so each assignment stands at the position matching its declaration.
     */
    public static final int res7f100067;
    public static final int res7f1000a1;

    public static final int res7f100029;
    public static final int res7f100069;
    public static final int res7f1000a2;

    public static final int res7f10002a;
    public static final int res7f10006b;
    public static final int res7f1000a3;

    public static final int res7f10002b;
    public static final int res7f10006c;
    public static final int res7f1000a4;

    /**
     * The suffix steps from 002b to 002e, and the values step by 3 as well, from 2131755051 to
     * 2131755054, because value and name always agree.
     */
    public static final int res7f10002e;
    public static final int res7f10006d;
    public static final int res7f1000a5;

    public static final int res7f100030;
    public static final int res7f10006e;
    public static final int res7f1000a6;

    public static final int res7f100031;
    public static final int res7f10006f;
    public static final int res7f1000a7;

    public static final int res7f100032;
    public static final int res7f100070;
    public static final int res7f1000a8;

    public static final int res7f100033;
    public static final int res7f100071;
    public static final int res7f1000a9;

    public static final int res7f100034;
    public static final int res7f100072;
    public static final int res7f1000aa;

    public static final int res7f100036;
    public static final int res7f100073;
    public static final int res7f1000ab;

    public static final int res7f100037;
    public static final int res7f100074;
    /**
     * Worked check: 0x7F100000 is 2131755008 (127 × 16777216 plus 16 × 65536). 0xAD is 173, so
     * this field holds 2131755181.
     */
    public static final int res7f1000ad;

    public static final int res7f100038;
    public static final int res7f100075;
    public static final int res7f1000ae;

    public static final int res7f10003b;
    public static final int res7f100076;
    public static final int res7f1000af;

    public static final int res7f10003c;
    public static final int res7f100077;
    public static final int res7f1000b0;

    public static final int res7f10003d;
    public static final int res7f100078;
    public static final int res7f1000b1;

    public static final int res7f10003e;
    public static final int res7f100079;
    public static final int res7f1000b2;

    public static final int res7f10003f;
    public static final int res7f10007a;
    public static final int res7f1000b3;

    public static final int res7f100040;
    public static final int res7f10007b;
    public static final int res7f1000b4;

    public static final int res7f100041;
    public static final int res7f10007c;
    public static final int res7f1000b5;

    public static final int res7f100042;
    public static final int res7f10007d;
    public static final int res7f1000b6;

    public static final int res7f100043;
    public static final int res7f10007f;
    public static final int res7f1000b7;

    public static final int res7f100044;
    public static final int res7f100080;
    public static final int res7f1000b8;

    public static final int res7f100045;
    public static final int res7f100081;
    public static final int res7f1000b9;

    public static final int res7f100046;
    public static final int res7f100082;
    public static final int res7f1000ba;

    public static final int res7f100047;
    public static final int res7f100083;
    public static final int res7f1000bb;

    /**
     * Four-field groups begin here, and the leading column restarts at 0000, so the list as a
     * whole is not sorted. res7f100000 has the smallest value in the class, 2131755008, with
     * nothing added to 0x7F100000.
     */
    public static final int res7f100000;
    public static final int res7f100048;
    public static final int res7f100084;
    public static final int res7f1000bc;

    public static final int res7f100001;
    public static final int res7f100049;
    public static final int res7f100085;
    public static final int res7f1000bd;

    public static final int res7f100002;
    public static final int res7f10004a;
    public static final int res7f100086;
    public static final int res7f1000be;

    public static final int res7f100005;
    public static final int res7f10004d;
    public static final int res7f100087;
    public static final int res7f1000bf;

    public static final int res7f100006;
    public static final int res7f10004e;
    public static final int res7f100088;
    public static final int res7f1000c1;

    public static final int res7f100007;
    public static final int res7f10004f;
    public static final int res7f100089;
    public static final int res7f1000c2;

    public static final int res7f100008;
    public static final int res7f100050;
    public static final int res7f10008a;
    public static final int res7f1000c3;

    public static final int res7f100009;
    public static final int res7f100051;
    public static final int res7f10008b;
    public static final int res7f1000c4;

    public static final int res7f10000a;
    public static final int res7f100052;
    public static final int res7f10008c;
    public static final int res7f1000c8;

    public static final int res7f10000b;
    public static final int res7f100053;
    public static final int res7f10008d;
    public static final int res7f1000c9;

    public static final int res7f10000c;
    public static final int res7f100054;
    public static final int res7f100091;
    public static final int res7f1000ca;

    public static final int res7f10000d;
    public static final int res7f100055;
    public static final int res7f100092;
    public static final int res7f1000cb;

    public static final int res7f10000e;
    public static final int res7f100056;
    public static final int res7f100093;
    public static final int res7f1000cc;

    public static final int res7f10000f;
    public static final int res7f100057;
    public static final int res7f100094;
    public static final int res7f1000cd;

    public static final int res7f100012;
    public static final int res7f100058;
    public static final int res7f100095;
    public static final int res7f1000ce;

    public static final int res7f100013;
    public static final int res7f100059;
    public static final int res7f100096;
    public static final int res7f1000cf;

    public static final int res7f100014;
    public static final int res7f10005a;
    public static final int res7f100097;
    public static final int res7f1000d0;

    public static final int res7f100015;
    public static final int res7f10005d;
    public static final int res7f100098;
    public static final int res7f1000d1;

    public static final int res7f100016;
    public static final int res7f10005f;
    public static final int res7f100099;
    public static final int res7f1000d4;

    public static final int res7f100017;
    public static final int res7f100060;
    public static final int res7f10009a;
    public static final int res7f1000d5;

    public static final int res7f100018;
    public static final int res7f100061;
    public static final int res7f10009b;
    public static final int res7f1000d6;

    public static final int res7f100019;
    public static final int res7f100062;
    public static final int res7f10009c;
    public static final int res7f1000d7;

    /**
     * Three-field groups resume here. res7f10001a is 2131755008 plus 26, which is 2131755034.
     */
    public static final int res7f10001a;
    public static final int res7f100063;
    public static final int res7f10009d;

    public static final int res7f100022;
    public static final int res7f100064;
    public static final int res7f10009e;

    public static final int res7f100026;
    public static final int res7f100065;
    public static final int res7f10009f;

    /**
     * Last group of declarations. A new hex-named field needs both a declaration in this list and
     * exactly one assignment in the static block, and its value should read as its name in hex to
     * keep the rule the rest of the class follows.
     */
    public static final int res7f100027;
    public static final int res7f100066;
    public static final int res7f1000a0;

    static
    {
        // Runs once, at class initialization. Each literal fits an int as a positive number,
        // because a top byte of 0x7F keeps it below 2147483647. Written in hex, this line's
        // 2131755048 is 0x7F100028, which matches the field name. No line reads another field, so
        // reordering lines inside the block changes nothing stored.
        res7f100028 = 2131755048;
        res7f100067 = 2131755111;
        res7f1000a1 = 2131755169;

        res7f100029 = 2131755049;
        res7f100069 = 2131755113;
        res7f1000a2 = 2131755170;

        res7f10002a = 2131755050;
        res7f10006b = 2131755115;
        res7f1000a3 = 2131755171;

        res7f10002b = 2131755051;
        res7f10006c = 2131755116;
        res7f1000a4 = 2131755172;

        res7f10002e = 2131755054;
        res7f10006d = 2131755117;
        res7f1000a5 = 2131755173;

        res7f100030 = 2131755056;
        res7f10006e = 2131755118;
        res7f1000a6 = 2131755174;

        res7f100031 = 2131755057;
        res7f10006f = 2131755119;
        res7f1000a7 = 2131755175;

        res7f100032 = 2131755058;
        res7f100070 = 2131755120;
        res7f1000a8 = 2131755176;

        res7f100033 = 2131755059;
        res7f100071 = 2131755121;
        res7f1000a9 = 2131755177;

        res7f100034 = 2131755060;
        res7f100072 = 2131755122;
        res7f1000aa = 2131755178;

        res7f100036 = 2131755062;
        res7f100073 = 2131755123;
        res7f1000ab = 2131755179;

        res7f100037 = 2131755063;
        res7f100074 = 2131755124;
        res7f1000ad = 2131755181;

        res7f100038 = 2131755064;
        res7f100075 = 2131755125;
        res7f1000ae = 2131755182;

        res7f10003b = 2131755067;
        res7f100076 = 2131755126;
        res7f1000af = 2131755183;

        res7f10003c = 2131755068;
        res7f100077 = 2131755127;
        res7f1000b0 = 2131755184;

        res7f10003d = 2131755069;
        res7f100078 = 2131755128;
        res7f1000b1 = 2131755185;

        res7f10003e = 2131755070;
        res7f100079 = 2131755129;
        res7f1000b2 = 2131755186;

        res7f10003f = 2131755071;
        res7f10007a = 2131755130;
        res7f1000b3 = 2131755187;

        res7f100040 = 2131755072;
        res7f10007b = 2131755131;
        res7f1000b4 = 2131755188;

        res7f100041 = 2131755073;
        res7f10007c = 2131755132;
        res7f1000b5 = 2131755189;

        res7f100042 = 2131755074;
        res7f10007d = 2131755133;
        res7f1000b6 = 2131755190;

        res7f100043 = 2131755075;
        res7f10007f = 2131755135;
        res7f1000b7 = 2131755191;

        res7f100044 = 2131755076;
        res7f100080 = 2131755136;
        res7f1000b8 = 2131755192;

        res7f100045 = 2131755077;
        res7f100081 = 2131755137;
        res7f1000b9 = 2131755193;

        res7f100046 = 2131755078;
        res7f100082 = 2131755138;
        res7f1000ba = 2131755194;

        res7f100047 = 2131755079;
        res7f100083 = 2131755139;
        res7f1000bb = 2131755195;

        // res7f100000 receives 2131755008, the low end of this block. The hex-named values here
        // run from that up to 2131755223, all above the largest hex-named value in
        // ResourceIdsPrimary, 2131493415. So no hex-named field in one class shares a value with a
        // hex-named field in the other.
        res7f100000 = 2131755008;
        res7f100048 = 2131755080;
        res7f100084 = 2131755140;
        res7f1000bc = 2131755196;

        res7f100001 = 2131755009;
        res7f100049 = 2131755081;
        res7f100085 = 2131755141;
        res7f1000bd = 2131755197;

        res7f100002 = 2131755010;
        res7f10004a = 2131755082;
        res7f100086 = 2131755142;
        res7f1000be = 2131755198;

        res7f100005 = 2131755013;
        res7f10004d = 2131755085;
        res7f100087 = 2131755143;
        res7f1000bf = 2131755199;

        res7f100006 = 2131755014;
        res7f10004e = 2131755086;
        res7f100088 = 2131755144;
        res7f1000c1 = 2131755201;

        res7f100007 = 2131755015;
        res7f10004f = 2131755087;
        res7f100089 = 2131755145;
        res7f1000c2 = 2131755202;

        res7f100008 = 2131755016;
        res7f100050 = 2131755088;
        res7f10008a = 2131755146;
        res7f1000c3 = 2131755203;

        res7f100009 = 2131755017;
        res7f100051 = 2131755089;
        res7f10008b = 2131755147;
        res7f1000c4 = 2131755204;

        res7f10000a = 2131755018;
        res7f100052 = 2131755090;
        res7f10008c = 2131755148;
        res7f1000c8 = 2131755208;

        res7f10000b = 2131755019;
        res7f100053 = 2131755091;
        res7f10008d = 2131755149;
        res7f1000c9 = 2131755209;

        res7f10000c = 2131755020;
        res7f100054 = 2131755092;
        res7f100091 = 2131755153;
        res7f1000ca = 2131755210;

        res7f10000d = 2131755021;
        res7f100055 = 2131755093;
        res7f100092 = 2131755154;
        res7f1000cb = 2131755211;

        res7f10000e = 2131755022;
        res7f100056 = 2131755094;
        res7f100093 = 2131755155;
        res7f1000cc = 2131755212;

        res7f10000f = 2131755023;
        res7f100057 = 2131755095;
        res7f100094 = 2131755156;
        res7f1000cd = 2131755213;

        res7f100012 = 2131755026;
        res7f100058 = 2131755096;
        res7f100095 = 2131755157;
        res7f1000ce = 2131755214;

        res7f100013 = 2131755027;
        res7f100059 = 2131755097;
        res7f100096 = 2131755158;
        res7f1000cf = 2131755215;

        res7f100014 = 2131755028;
        res7f10005a = 2131755098;
        res7f100097 = 2131755159;
        res7f1000d0 = 2131755216;

        res7f100015 = 2131755029;
        res7f10005d = 2131755101;
        res7f100098 = 2131755160;
        res7f1000d1 = 2131755217;

        res7f100016 = 2131755030;
        res7f10005f = 2131755103;
        res7f100099 = 2131755161;
        res7f1000d4 = 2131755220;

        res7f100017 = 2131755031;
        res7f100060 = 2131755104;
        res7f10009a = 2131755162;
        res7f1000d5 = 2131755221;

        res7f100018 = 2131755032;
        res7f100061 = 2131755105;
        res7f10009b = 2131755163;
        res7f1000d6 = 2131755222;

        res7f100019 = 2131755033;
        res7f100062 = 2131755106;
        res7f10009c = 2131755164;
        // res7f1000d7 gets the highest value in the block: 2131755008 plus 215, or 2131755223.
        res7f1000d7 = 2131755223;

        res7f10001a = 2131755034;
        res7f100063 = 2131755107;
        res7f10009d = 2131755165;

        res7f100022 = 2131755042;
        res7f100064 = 2131755108;
        res7f10009e = 2131755166;

        res7f100026 = 2131755046;
        res7f100065 = 2131755109;
        res7f10009f = 2131755167;

        res7f100027 = 2131755047;
        res7f100066 = 2131755110;
        // Last hex assignment. The R.raw initializers that follow in the source run next.
        res7f1000a0 = 2131755168;
    }

    /**
     * From here on, each field copies the value of an R.raw field and is named by turning the
     * R.raw name into camelCase, so amaro_shader becomes amaroShader. If that R.raw field is a
     * compile-time constant, the copy is one too, which the hex-named fields above can never be.
     */
    public static final int amaroShader = R.raw.amaro_shader;
    public static final int amaroTexture2 = R.raw.amaro_texture2;
    public static final int amaroTexture4 = R.raw.amaro_texture4;
    public static final int blueOrangeFragmentShader = R.raw.blue_orange_fragment_shader;
    public static final int brannanFragmentShader = R.raw.brannan_fragment_shader;
    public static final int brannanImageTexture2 = R.raw.brannan_image_texture2;
    public static final int brannanImageTexture3 = R.raw.brannan_image_texture3;
    public static final int brannanImageTexture4 = R.raw.brannan_image_texture4;
    public static final int brannanImageTexture5 = R.raw.brannan_image_texture5;
    public static final int brannanImageTexture6 = R.raw.brannan_image_texture6;
    public static final int brooklynFragmentShader = R.raw.brooklyn_fragment_shader;
    public static final int brooklynImageTexture2 = R.raw.brooklyn_image_texture2;
    public static final int brooklynImageTexture3 = R.raw.brooklyn_image_texture3;
    public static final int brooklynImageTexture4 = R.raw.brooklyn_image_texture4;
    public static final int buttonWidgetASource = R.raw.button_widget_a_source;
    public static final int buttonWidgetBSource = R.raw.button_widget_b_source;
    public static final int buttonWidgetCSource = R.raw.button_widget_c_source;
    public static final int buttonWidgetDSource = R.raw.button_widget_d_source;
    public static final int colorSeparationShader = R.raw.color_separation_shader;
    public static final int contractFragmentShader = R.raw.contract_fragment_shader;
    public static final int crayonShader = R.raw.crayon_shader;
    public static final int distanceShader = R.raw.distance_shader;
    public static final int earlyBirdShader = R.raw.early_bird_shader;
    public static final int earlyBirdTexture1 = R.raw.early_bird_texture1;
    public static final int earlyBirdTexture2 = R.raw.early_bird_texture2;
    public static final int earlyBirdTexture3 = R.raw.early_bird_texture3;
    public static final int earlyBirdTexture4 = R.raw.early_bird_texture4;
    public static final int earlyBirdTexture5 = R.raw.early_bird_texture5;
    public static final int edgeDetectionShader = R.raw.edge_detection_shader;
    public static final int edgeGlowShader = R.raw.edge_glow_shader;
    public static final int eveningGlowShader = R.raw.evening_glow_shader;
    public static final int freudShader = R.raw.freud_shader;
    public static final int frostedShader = R.raw.frosted_shader;
    public static final int grainShader = R.raw.grain_shader;
    public static final int hefeShader = R.raw.hefe_shader;
    public static final int hefeSutroTexture = R.raw.hefe_sutro_texture;
    public static final int hefeTexture2 = R.raw.hefe_texture2;
    public static final int hefeTexture3 = R.raw.hefe_texture3;
    public static final int hefeTexture4 = R.raw.hefe_texture4;
    public static final int heightLightShader = R.raw.height_light_shader;
    public static final int hudsonShader = R.raw.hudson_shader;
    public static final int inkShader = R.raw.ink_shader;
    public static final int interferenceShader = R.raw.interference_shader;
    public static final int invertShader = R.raw.invert_shader;
    public static final int kevinFragmentShader = R.raw.kevin_fragment_shader;
    public static final int kevinImageTexture2 = R.raw.kevin_image_texture2;
    public static final int logefiedFragmentShader = R.raw.logefied_fragment_shader;
    public static final int lomoFragmentShader = R.raw.lomo_fragment_shader;
    public static final int lomoImageTexture2 = R.raw.lomo_image_texture2;
    public static final int lomoImageTexture3 = R.raw.lomo_image_texture3;
    /**
     * The list follows the code-point order of the Java names, and digits (0x30 to 0x39) sort
     * before letters. So lutFilter10Source through lutFilter19Source come before lutFilter1Source,
     * and lutFilter2Source sits after lutFilter29Source.
     */
    public static final int lutFilter10Source = R.raw.lut_filter10_source;
    public static final int lutFilter11Source = R.raw.lut_filter11_source;
    public static final int lutFilter12Source = R.raw.lut_filter12_source;
    public static final int lutFilter13Source = R.raw.lut_filter13_source;
    public static final int lutFilter14Source = R.raw.lut_filter14_source;
    public static final int lutFilter15Source = R.raw.lut_filter15_source;
    public static final int lutFilter16Source = R.raw.lut_filter16_source;
    public static final int lutFilter17Source = R.raw.lut_filter17_source;
    public static final int lutFilter18Source = R.raw.lut_filter18_source;
    public static final int lutFilter19Source = R.raw.lut_filter19_source;
    public static final int lutFilter1Source = R.raw.lut_filter1_source;
    public static final int lutFilter20Source = R.raw.lut_filter20_source;
    public static final int lutFilter21Source = R.raw.lut_filter21_source;
    public static final int lutFilter22Source = R.raw.lut_filter22_source;
    public static final int lutFilter23Source = R.raw.lut_filter23_source;
    public static final int lutFilter24Source = R.raw.lut_filter24_source;
    public static final int lutFilter25Source = R.raw.lut_filter25_source;
    public static final int lutFilter26Source = R.raw.lut_filter26_source;
    public static final int lutFilter27Source = R.raw.lut_filter27_source;
    public static final int lutFilter28Source = R.raw.lut_filter28_source;
    public static final int lutFilter29Source = R.raw.lut_filter29_source;
    public static final int lutFilter2Source = R.raw.lut_filter2_source;
    public static final int lutFilter30Source = R.raw.lut_filter30_source;
    public static final int lutFilter3Source = R.raw.lut_filter3_source;
    public static final int lutFilter4Source = R.raw.lut_filter4_source;
    public static final int lutFilter5Source = R.raw.lut_filter5_source;
    public static final int lutFilter6Source = R.raw.lut_filter6_source;
    public static final int lutFilter7Source = R.raw.lut_filter7_source;
    public static final int lutFilter8Source = R.raw.lut_filter8_source;
    public static final int lutFilter9Source = R.raw.lut_filter9_source;
    /**
     * n1977FragmentShader comes before nashvilleFragmentShader because, after the shared 'n', '1'
     * (0x31) sorts before 'a' (0x61).
     */
    public static final int n1977FragmentShader = R.raw.n1977_fragment_shader;
    public static final int n1977ImageTexture2 = R.raw.n1977_image_texture2;
    public static final int n1977ImageTexture3 = R.raw.n1977_image_texture3;
    public static final int nashvilleFragmentShader = R.raw.nashville_fragment_shader;
    public static final int nashvilleImageTexture2 = R.raw.nashville_image_texture2;
    public static final int noName1Shader = R.raw.no_name1_shader;
    public static final int noName2Shader = R.raw.no_name2_shader;
    public static final int noName2Texture1 = R.raw.no_name2_texture1;
    public static final int noName2Texture2 = R.raw.no_name2_texture2;
    public static final int noName3Shader = R.raw.no_name3_shader;
    public static final int noName3Texture = R.raw.no_name3_texture;
    public static final int noName4Texture = R.raw.no_name4_texture;
    /**
     * noNameShader comes after noName4Texture because 'S' (0x53) sorts after every digit, so all
     * the numbered noName fields come before it.
     */
    public static final int noNameShader = R.raw.no_name_shader;
    public static final int noNameTexture1 = R.raw.no_name_texture1;
    public static final int noNameTexture2 = R.raw.no_name_texture2;
    public static final int noNameTexture3 = R.raw.no_name_texture3;
    public static final int noiseWarpShader = R.raw.noise_warp_shader;
    public static final int pinkShader = R.raw.pink_shader;
    public static final int reliefShader = R.raw.relief_shader;
    public static final int riseAmaroTexture3 = R.raw.rise_amaro_texture3;
    public static final int riseShader = R.raw.rise_shader;
    public static final int riseTexture2 = R.raw.rise_texture2;
    public static final int riseTexture4 = R.raw.rise_texture4;
    public static final int shaderGb = R.raw.shader_gb;
    public static final int shaderPixel1 = R.raw.shader_pixel1;
    public static final int shaderPixel2 = R.raw.shader_pixel2;
    public static final int shaderPixel3 = R.raw.shader_pixel3;
    public static final int shaderPixel4 = R.raw.shader_pixel4;
    public static final int shaderRb = R.raw.shader_rb;
    public static final int shaderRg = R.raw.shader_rg;
    public static final int shaderRgb = R.raw.shader_rgb;
    public static final int shaderShake = R.raw.shader_shake;
    public static final int shaderSoul = R.raw.shader_soul;
    public static final int sketchShader = R.raw.sketch_shader;
    public static final int sutroShader = R.raw.sutro_shader;
    public static final int sutroTexture3 = R.raw.sutro_texture3;
    public static final int sutroTexture4 = R.raw.sutro_texture4;
    public static final int sutroTexture5 = R.raw.sutro_texture5;
    public static final int sutroTexture6 = R.raw.sutro_texture6;
    /**
     * swirlAltFragment comes before swirlFragment because 'A' (0x41) sorts before 'F' (0x46).
     */
    public static final int swirlAltFragment = R.raw.swirl_alt_fragment;
    public static final int swirlFragment = R.raw.swirl_fragment;
    public static final int thermalFragmentShader = R.raw.thermal_fragment_shader;
    public static final int tileMosaicFragmentShader = R.raw.tile_mosaic_fragment_shader;
    public static final int toasterFragmentShader = R.raw.toaster_fragment_shader;
    public static final int toasterImageTexture2 = R.raw.toaster_image_texture2;
    public static final int toasterImageTexture3 = R.raw.toaster_image_texture3;
    public static final int toasterImageTexture4 = R.raw.toaster_image_texture4;
    public static final int toasterImageTexture5 = R.raw.toaster_image_texture5;
    public static final int toasterImageTexture6 = R.raw.toaster_image_texture6;
    public static final int trianglesFragmentShader = R.raw.triangles_fragment_shader;
    public static final int waldenShader = R.raw.walden_shader;
    public static final int waldenTexture1 = R.raw.walden_texture1;
    public static final int waldenTexture2 = R.raw.walden_texture2;
    public static final int waveShader = R.raw.wave_shader;
    public static final int waveTexture = R.raw.wave_texture;
    /**
     * Last initializer. After it runs, class initialization is complete and every field holds its
     * final value.
     */
    public static final int yellowShader = R.raw.yellow_shader;
}
