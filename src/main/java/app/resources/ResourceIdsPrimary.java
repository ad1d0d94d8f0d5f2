package app.resources;

// Resource ids; each field is named after its hexadecimal value.
public abstract class ResourceIdsPrimary
{
    /**
     * These fields are assigned in the static block rather than at declaration. That makes them
     * not compile-time constants, so callers read them at run time after class initialization and
     * cannot use them as switch case labels.
     */
    public static final int res7f0c00c7;
    public static final int res7f0c0124;
    public static final int res7f0c016e;

    /**
     * Rows are grouped three or four to a line pair, not sorted by value. Lookup is by field name,
     * so reordering declarations changes nothing as long as each field keeps its own value.
     */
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
     * The low part jumps here from 0x00de to 0x00ec. Ids need not be contiguous, so a skipped
     * value is not a fault in the table.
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
     * From this row on, groups hold four fields instead of three. The extra field is the lowest
     * value in the row, taken from the 0x0020–0x0057 range.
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
    /**
     * This is the first id above 0x01ff. The low 16 bits still fit easily, since the entry part
     * can reach 0xffff before it would spill into the type byte.
     */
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
     * Groups drop back to three fields here. Nothing depends on the grouping, only on each name
     * matching its value.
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

    public static final int res7f0c00c6;
    public static final int res7f0c0120;
    public static final int res7f0c016d;

    /**
     * Every static final field above must be assigned exactly once in this block. A missing or
     * repeated assignment is a compile error, so adding a field means adding its line here too.
     */
    static
    {
        // Each value is the field's hexadecimal name written in decimal. For example, 0x7f0c00c7 =
        // 0x7f0c0000 (2131492864) + 0xc7 (199) = 2131493063.
        res7f0c00c7 = 2131493063;
        res7f0c0124 = 2131493156;
        res7f0c016e = 2131493230;

        // Consecutive names give consecutive values: 0x7f0c00c8 = 2131493063 + 1 = 2131493064. A
        // mismatch between a name and its number breaks that correspondence silently, because the
        // compiler checks neither.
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

        // 0x00cf is absent, so the value goes from 2131493070 to 2131493072. Check any new field
        // against its name rather than against its neighbour.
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

        // This is the smallest value in the class: 0x7f0c0020 = 2131492864 + 32 = 2131492896.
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
        // 0x7f0c020b = 2131492864 + 523 = 2131493387. Ids above 0x0200 keep the same 0x7f0c
        // prefix.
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
        // 0x7f0c0225 = 2131492864 + 549 = 2131493413, the largest value in this class together
        // with the next two rows.
        res7f0c0225 = 2131493413;

        res7f0c003d = 2131492925;
        res7f0c00ff = 2131493119;
        res7f0c014f = 2131493199;
        res7f0c0226 = 2131493414;

        res7f0c003f = 2131492927;
        res7f0c0102 = 2131493122;
        res7f0c0153 = 2131493203;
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

        // 0x7f0c009b = 2131492864 + 155 = 2131493019.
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

        // The last assignment completes the block. The class has no other state, so once it is
        // initialized every field holds its final value.
        res7f0c00c6 = 2131493062;
        res7f0c0120 = 2131493152;
        res7f0c016d = 2131493229;
    }
}
