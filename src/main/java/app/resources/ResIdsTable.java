package app.resources;

/**
 * Every ID here shares package 0x7f and type 0x08, so they differ only in the low 16-bit entry
 * index. Because these are static final ints, javac copies the values into each caller at compile
 * time. Any edit here only reaches callers that are recompiled too. A value that matches no entry
 * in the built resource table fails only when it is looked up at runtime, not at compile time.
 * Duplicates would make two names resolve to the same resource.
 */
public abstract class ResIdsTable {

    /**
     * Splits as 0x7f | 0x08 | 0x010c, which is entry index 268 of type 0x08.
     */
    public static final int ResIdUpperA  =                  0x7f08010c;
    /**
     * Within one letter, the entry index rises with the digit suffix, but by uneven steps. For A,
     * index 0x0140 (320) comes before 0x017c (380) at A1. The suffixes therefore cannot be
     * computed from the base by adding a fixed offset.
     */
    public static final int ResIdUpperA0 =                 0x7f080140;
    public static final int ResIdUpperA1 =                 0x7f08017c;
    public static final int ResIdUpperA2 =                 0x7f0801b1;
    public static final int ResIdUpperA3 =                 0x7f080268;
    public static final int ResIdUpperA4 =                 0x7f080358;
    public static final int ResIdUpperA5 =                 0x7f080483;
    public static final int ResIdUpperA6 =                 0x7f080514;
    /**
     * The bare uppercase entries run one apart from A to Z, from 0x010c to 0x0125 (268 to 293). B
     * is 0x010d because it is one past A.
     */
    public static final int ResIdUpperB  =                  0x7f08010d;
    public static final int ResIdUpperB0 =                 0x7f080141;
    public static final int ResIdUpperB1 =                 0x7f08017d;
    public static final int ResIdUpperB2 =                 0x7f0801b2;
    public static final int ResIdUpperB3 =                 0x7f080269;
    public static final int ResIdUpperB4 =                 0x7f080359;
    public static final int ResIdUpperB5 =                 0x7f0804ad;
    public static final int ResIdUpperB6 =                 0x7f080515;
    /**
     * From C onward the same pattern holds: bare entry one above the previous letter, suffixed
     * entries in ascending order.
     */
    public static final int ResIdUpperC =                  0x7f08010e;
    public static final int ResIdUpperC0 =                 0x7f080142;
    public static final int ResIdUpperC1 =                 0x7f08017e;
    public static final int ResIdUpperC2 =                 0x7f0801b3;
    public static final int ResIdUpperC3 =                 0x7f08026a;
    public static final int ResIdUpperC4 =                 0x7f08035a;
    public static final int ResIdUpperC5 =                 0x7f0804c8;
    public static final int ResIdUpperC6 =                 0x7f080516;
    public static final int ResIdUpperD =                  0x7f08010f;
    public static final int ResIdUpperD0 =                 0x7f080143;
    public static final int ResIdUpperD1 =                 0x7f08017f;
    public static final int ResIdUpperD2 =                 0x7f0801b4;
    public static final int ResIdUpperD3 =                 0x7f08026b;
    public static final int ResIdUpperD4 =                 0x7f08035b;
    public static final int ResIdUpperD5 =                 0x7f0804c9;
    public static final int ResIdUpperD6 =                 0x7f080517;
    public static final int ResIdUpperE =                  0x7f080110;
    public static final int ResIdUpperE0 =                 0x7f080144;
    public static final int ResIdUpperE1 =                 0x7f080180;
    public static final int ResIdUpperE2 =                 0x7f0801b5;
    public static final int ResIdUpperE3 =                 0x7f08026c;
    public static final int ResIdUpperE4 =                 0x7f08035c;
    public static final int ResIdUpperE5 =                 0x7f0804ca;
    public static final int ResIdUpperE6 =                 0x7f080518;
    public static final int ResIdUpperF =                  0x7f080111;
    public static final int ResIdUpperF0 =                 0x7f080145;
    public static final int ResIdUpperF1 =                 0x7f080181;
    public static final int ResIdUpperF2 =                 0x7f0801b6;
    public static final int ResIdUpperF3 =                 0x7f08026d;
    public static final int ResIdUpperF4 =                 0x7f08035d;
    public static final int ResIdUpperF5 =                 0x7f0804cb;
    public static final int ResIdUpperF6 =                 0x7f080519;
    public static final int ResIdUpperG =                  0x7f080112;
    public static final int ResIdUpperG0 =                 0x7f080146;
    public static final int ResIdUpperG1 =                 0x7f080182;
    public static final int ResIdUpperG2 =                 0x7f0801b7;
    public static final int ResIdUpperG3 =                 0x7f08026e;
    public static final int ResIdUpperG4 =                 0x7f08035e;
    public static final int ResIdUpperG5 =                 0x7f0804cc;
    public static final int ResIdUpperG6 =                 0x7f08051a;
    public static final int ResIdUpperH =                  0x7f080113;
    public static final int ResIdUpperH0 =                 0x7f080147;
    public static final int ResIdUpperH1 =                 0x7f080183;
    public static final int ResIdUpperH2 =                 0x7f0801b8;
    public static final int ResIdUpperH3 =                 0x7f08026f;
    public static final int ResIdUpperH4 =                 0x7f08035f;
    public static final int ResIdUpperH5 =                 0x7f0804cd;
    public static final int ResIdUpperH6 =                 0x7f08051b;
    public static final int ResIdUpperI =                  0x7f080114;
    public static final int ResIdUpperI0 =                 0x7f080148;
    public static final int ResIdUpperI1 =                 0x7f080184;
    /**
     * Here the suffix-2 column jumps from 0x01b8 to 0x01bd, so neighbouring letters are not always
     * adjacent within a column.
     */
    public static final int ResIdUpperI2 =                 0x7f0801bd;
    public static final int ResIdUpperI3 =                 0x7f080270;
    public static final int ResIdUpperI4 =                 0x7f080360;
    public static final int ResIdUpperI5 =                 0x7f0804ce;
    public static final int ResIdUpperI6 =                 0x7f08051c;
    public static final int ResIdUpperJ =                  0x7f080115;
    public static final int ResIdUpperJ0 =                 0x7f080149;
    public static final int ResIdUpperJ1 =                 0x7f080185;
    public static final int ResIdUpperJ2 =                 0x7f0801be;
    public static final int ResIdUpperJ3 =                 0x7f080271;
    public static final int ResIdUpperJ4 =                 0x7f080361;
    public static final int ResIdUpperJ5 =                 0x7f0804cf;
    public static final int ResIdUpperJ6 =                 0x7f08051d;
    public static final int ResIdUpperK =                  0x7f080116;
    public static final int ResIdUpperK0 =                 0x7f08014a;
    public static final int ResIdUpperK1 =                 0x7f080186;
    public static final int ResIdUpperK2 =                 0x7f0801bf;
    public static final int ResIdUpperK3 =                 0x7f080272;
    public static final int ResIdUpperK4 =                 0x7f080362;
    public static final int ResIdUpperK5 =                 0x7f0804d0;
    public static final int ResIdUpperK6 =                 0x7f08051e;
    public static final int ResIdUpperL =                  0x7f080117;
    public static final int ResIdUpperL0 =                 0x7f08014b;
    public static final int ResIdUpperL1 =                 0x7f080187;
    public static final int ResIdUpperL2 =                 0x7f0801c0;
    public static final int ResIdUpperL3 =                 0x7f080273;
    public static final int ResIdUpperL4 =                 0x7f080369;
    public static final int ResIdUpperL5 =                 0x7f0804d1;
    public static final int ResIdUpperL6 =                 0x7f08051f;
    public static final int ResIdUpperM =                  0x7f080118;
    public static final int ResIdUpperM0 =                 0x7f08014c;
    public static final int ResIdUpperM1 =                 0x7f080188;
    public static final int ResIdUpperM2 =                 0x7f0801c1;
    public static final int ResIdUpperM3 =                 0x7f080274;
    public static final int ResIdUpperM4 =                 0x7f08036a;
    public static final int ResIdUpperM5 =                 0x7f0804d2;
    public static final int ResIdUpperM6 =                 0x7f080520;
    public static final int ResIdUpperN =                  0x7f080119;
    public static final int ResIdUpperN0 =                 0x7f08014d;
    public static final int ResIdUpperN1 =                 0x7f080189;
    public static final int ResIdUpperN2 =                 0x7f0801c2;
    public static final int ResIdUpperN3 =                 0x7f080275;
    public static final int ResIdUpperN4 =                 0x7f08036b;
    public static final int ResIdUpperN5 =                 0x7f0804d3;
    public static final int ResIdUpperN6 =                 0x7f080523;
    public static final int ResIdUpperO =                  0x7f08011a;
    public static final int ResIdUpperO0 =                 0x7f08014e;
    public static final int ResIdUpperO1 =                 0x7f08018a;
    public static final int ResIdUpperO2 =                 0x7f0801c3;
    public static final int ResIdUpperO3 =                 0x7f080276;
    public static final int ResIdUpperO4 =                 0x7f08036c;
    public static final int ResIdUpperO5 =                 0x7f0804d4;
    public static final int ResIdUpperO6 =                 0x7f080524;
    public static final int ResIdUpperP =                  0x7f08011b;
    public static final int ResIdUpperP0 =                 0x7f08014f;
    public static final int ResIdUpperP1 =                 0x7f08018b;
    public static final int ResIdUpperP2 =                 0x7f0801c4;
    public static final int ResIdUpperP3 =                 0x7f080278;
    public static final int ResIdUpperP4 =                 0x7f08036d;
    public static final int ResIdUpperP5 =                 0x7f0804d5;
    public static final int ResIdUpperP6 =                 0x7f080525;
    public static final int ResIdUpperQ =                  0x7f08011c;
    public static final int ResIdUpperQ0 =                 0x7f080150;
    public static final int ResIdUpperQ1 =                 0x7f08018c;
    public static final int ResIdUpperQ2 =                 0x7f0801c5;
    /**
     * The suffix-3 column jumps sharply from 0x0278 to 0x02a0 between P and Q. Later letters in
     * this column keep widening gaps.
     */
    public static final int ResIdUpperQ3 =                 0x7f0802a0;
    public static final int ResIdUpperQ4 =                 0x7f08036e;
    public static final int ResIdUpperQ5 =                 0x7f0804d6;
    public static final int ResIdUpperQ6 =                 0x7f080526;
    public static final int ResIdUpperR =                  0x7f08011d;
    public static final int ResIdUpperR0 =                 0x7f080151;
    public static final int ResIdUpperR1 =                 0x7f08018d;
    public static final int ResIdUpperR2 =                 0x7f0801e3;
    public static final int ResIdUpperR3 =                 0x7f0802ae;
    public static final int ResIdUpperR4 =                 0x7f08036f;
    public static final int ResIdUpperR5 =                 0x7f0804d7;
    public static final int ResIdUpperR6 =                 0x7f080529;
    public static final int ResIdUpperS =                  0x7f08011e;
    public static final int ResIdUpperS0 =                 0x7f080153;
    public static final int ResIdUpperS1 =                 0x7f08018e;
    public static final int ResIdUpperS2 =                 0x7f0801e4;
    public static final int ResIdUpperS3 =                 0x7f0802b6;
    public static final int ResIdUpperS4 =                 0x7f080370;
    public static final int ResIdUpperS5 =                 0x7f0804d8;
    public static final int ResIdUpperS6 =                 0x7f08052c;
    public static final int ResIdUpperT =                  0x7f08011f;
    public static final int ResIdUpperT0 =                 0x7f080154;
    public static final int ResIdUpperT1 =                 0x7f08018f;
    public static final int ResIdUpperT2 =                 0x7f0801e7;
    public static final int ResIdUpperT3 =                 0x7f0802b7;
    public static final int ResIdUpperT4 =                 0x7f080379;
    public static final int ResIdUpperT5 =                 0x7f0804d9;
    /**
     * From T onward the suffix-6 column spreads out, reaching 0x0579 at U and 0x05bb at V.
     */
    public static final int ResIdUpperT6 =                 0x7f08053f;
    public static final int ResIdUpperU =                  0x7f080120;
    public static final int ResIdUpperU0 =                 0x7f080155;
    public static final int ResIdUpperU1 =                 0x7f080190;
    public static final int ResIdUpperU2 =                 0x7f0801e8;
    public static final int ResIdUpperU3 =                 0x7f0802c6;
    public static final int ResIdUpperU4 =                 0x7f08037a;
    public static final int ResIdUpperU5 =                 0x7f0804da;
    public static final int ResIdUpperU6 =                 0x7f080579;
    public static final int ResIdUpperV =                  0x7f080121;
    public static final int ResIdUpperV0 =                 0x7f080156;
    public static final int ResIdUpperV1 =                 0x7f080191;
    public static final int ResIdUpperV2 =                 0x7f0801e9;
    public static final int ResIdUpperV3 =                 0x7f0802d0;
    public static final int ResIdUpperV4 =                 0x7f08037b;
    public static final int ResIdUpperV5 =                 0x7f0804db;
    public static final int ResIdUpperV6 =                 0x7f0805bb;
    public static final int ResIdUpperW =                  0x7f080122;
    public static final int ResIdUpperW0 =                 0x7f080157;
    public static final int ResIdUpperW1 =                 0x7f080192;
    public static final int ResIdUpperW2 =                 0x7f0801ea;
    /**
     * W3 at 0x030f and W4 at 0x03e5 show the widest jumps in the uppercase block.
     */
    public static final int ResIdUpperW3 =                 0x7f08030f;
    public static final int ResIdUpperW4 =                 0x7f0803e5;
    public static final int ResIdUpperW5 =                 0x7f0804dc;
    public static final int ResIdUpperW6 =                 0x7f0805be;
    public static final int ResIdUpperX =                  0x7f080123;
    public static final int ResIdUpperX0 =                 0x7f080158;
    public static final int ResIdUpperX1 =                 0x7f080193;
    public static final int ResIdUpperX2 =                 0x7f0801eb;
    public static final int ResIdUpperX3 =                 0x7f080313;
    public static final int ResIdUpperX4 =                 0x7f0803eb;
    public static final int ResIdUpperX5 =                 0x7f0804dd;
    public static final int ResIdUpperX6 =                 0x7f0805c0;
    public static final int ResIdUpperY =                  0x7f080124;
    public static final int ResIdUpperY0 =                 0x7f080159;
    public static final int ResIdUpperY1 =                 0x7f080194;
    public static final int ResIdUpperY2 =                 0x7f0801ec;
    public static final int ResIdUpperY3 =                 0x7f080314;
    public static final int ResIdUpperY4 =                 0x7f0803ec;
    public static final int ResIdUpperY5 =                 0x7f0804de;
    public static final int ResIdUpperY6 =                 0x7f0805c1;
    /**
     * Z is the last bare uppercase entry at 0x0125. The first suffixed lowercase entry, a0, takes
     * the next index, 0x0126.
     */
    public static final int ResIdUpperZ =                  0x7f080125;
    public static final int ResIdUpperZ0 =                 0x7f08015a;
    public static final int ResIdUpperZ1 =                 0x7f080195;
    public static final int ResIdUpperZ2 =                 0x7f0801ed;
    public static final int ResIdUpperZ3 =                 0x7f08032e;
    public static final int ResIdUpperZ4 =                 0x7f0803ee;
    public static final int ResIdUpperZ5 =                 0x7f0804df;
    public static final int ResIdUpperZ6 =                 0x7f0805c2;
    /**
     * Bare lowercase entries lie below every uppercase one, starting at 0x00a8 (168). Unlike the
     * uppercase run, they are not consecutive: a to c are 0x00a8 to 0x00aa, but d jumps to 0x00b8.
     */
    public static final int ResIdLowerA =                  0x7f0800a8;
    /**
     * For lowercase letters, the digit-0 entries continue directly after uppercase Z, running
     * 0x0126 to 0x013f from a to z.
     */
    public static final int ResIdLowerA0 =                 0x7f080126;
    public static final int ResIdLowerA1 =                 0x7f08015b;
    public static final int ResIdLowerA2 =                 0x7f080196;
    public static final int ResIdLowerA3 =                 0x7f0801ee;
    public static final int ResIdLowerA4 =                 0x7f080330;
    public static final int ResIdLowerA5 =                 0x7f0803ef;
    public static final int ResIdLowerA6 =                 0x7f0804e0;
    /**
     * Only letters a through l have a suffix-7 entry. From m on, each lowercase letter stops at
     * suffix 6.
     */
    public static final int ResIdLowerA7 =               0x7f0805c4;
    public static final int ResIdLowerB =                  0x7f0800a9;
    public static final int ResIdLowerB0 =                 0x7f080127;
    public static final int ResIdLowerB1 =                 0x7f08015f;
    public static final int ResIdLowerB2 =                 0x7f080197;
    public static final int ResIdLowerB3 =                 0x7f0801ef;
    public static final int ResIdLowerB4 =                 0x7f08033b;
    public static final int ResIdLowerB5 =                 0x7f0803f0;
    public static final int ResIdLowerB6 =                 0x7f0804e2;
    public static final int ResIdLowerB7 =               0x7f0805c5;
    public static final int ResIdLowerC =                  0x7f0800aa;
    public static final int ResIdLowerC0 =                 0x7f080128;
    public static final int ResIdLowerC1 =                 0x7f080164;
    public static final int ResIdLowerC2 =                 0x7f080198;
    public static final int ResIdLowerC3 =                 0x7f0801f0;
    public static final int ResIdLowerC4 =                 0x7f080340;
    public static final int ResIdLowerC5 =                 0x7f0803f1;
    public static final int ResIdLowerC6 =                 0x7f0804e3;
    public static final int ResIdLowerC7 =               0x7f0805c6;
    /**
     * The bare entry for d is 0x00b8, fourteen above c at 0x00aa. Use the listed values and do not
     * infer one letter's ID from its neighbour's.
     */
    public static final int ResIdLowerD =                  0x7f0800b8;
    public static final int ResIdLowerD0 =                 0x7f080129;
    public static final int ResIdLowerD1 =                 0x7f080165;
    public static final int ResIdLowerD2 =                 0x7f080199;
    public static final int ResIdLowerD3 =                 0x7f0801f1;
    public static final int ResIdLowerD4 =                 0x7f080341;
    public static final int ResIdLowerD5 =                 0x7f0803f2;
    public static final int ResIdLowerD6 =                 0x7f0804e4;
    public static final int ResIdLowerD7 =               0x7f0805c7;
    public static final int ResIdLowerE =                  0x7f0800c4;
    public static final int ResIdLowerE0 =                 0x7f08012a;
    public static final int ResIdLowerE1 =                 0x7f080166;
    public static final int ResIdLowerE2 =                 0x7f08019a;
    public static final int ResIdLowerE3 =                 0x7f0801f2;
    public static final int ResIdLowerE4 =                 0x7f080342;
    public static final int ResIdLowerE5 =                 0x7f0803f3;
    public static final int ResIdLowerE6 =                 0x7f0804e5;
    public static final int ResIdLowerE7 =               0x7f0805c8;
    public static final int ResIdLowerF =                  0x7f0800c5;
    public static final int ResIdLowerF0 =                 0x7f08012b;
    public static final int ResIdLowerF1 =                 0x7f080167;
    public static final int ResIdLowerF2 =                 0x7f08019b;
    public static final int ResIdLowerF3 =                 0x7f0801f3;
    public static final int ResIdLowerF4 =                 0x7f080343;
    public static final int ResIdLowerF5 =                 0x7f0803f4;
    public static final int ResIdLowerF6 =                 0x7f0804e6;
    public static final int ResIdLowerF7 =               0x7f0805d0;
    /**
     * The bare entry for g jumps to 0x00eb. From there the run is consecutive through n at 0x00f2.
     */
    public static final int ResIdLowerG =                  0x7f0800eb;
    public static final int ResIdLowerG0 =                 0x7f08012c;
    public static final int ResIdLowerG1 =                 0x7f080168;
    public static final int ResIdLowerG2 =                 0x7f08019c;
    public static final int ResIdLowerG3 =                 0x7f0801f4;
    public static final int ResIdLowerG4 =                 0x7f080344;
    public static final int ResIdLowerG5 =                 0x7f0803f5;
    public static final int ResIdLowerG6 =                 0x7f0804e7;
    public static final int ResIdLowerG7 =               0x7f0805f0;
    public static final int ResIdLowerH =                  0x7f0800ec;
    public static final int ResIdLowerH0 =                 0x7f08012d;
    public static final int ResIdLowerH1 =                 0x7f080169;
    public static final int ResIdLowerH2 =                 0x7f08019d;
    public static final int ResIdLowerH3 =                 0x7f080229;
    public static final int ResIdLowerH4 =                 0x7f080345;
    public static final int ResIdLowerH5 =                 0x7f0803f6;
    public static final int ResIdLowerH6 =                 0x7f0804e8;
    public static final int ResIdLowerH7 =               0x7f0805f1;
    public static final int ResIdLowerI =                  0x7f0800ed;
    public static final int ResIdLowerI0 =                 0x7f08012e;
    public static final int ResIdLowerI1 =                 0x7f08016a;
    public static final int ResIdLowerI2 =                 0x7f08019e;
    public static final int ResIdLowerI3 =                 0x7f08023d;
    public static final int ResIdLowerI4 =                 0x7f080346;
    public static final int ResIdLowerI5 =                 0x7f0803f9;
    public static final int ResIdLowerI6 =                 0x7f0804e9;
    public static final int ResIdLowerI7 =               0x7f0805f2;
    public static final int ResIdLowerJ =                  0x7f0800ee;
    public static final int ResIdLowerJ0 =                 0x7f08012f;
    public static final int ResIdLowerJ1 =                 0x7f08016b;
    public static final int ResIdLowerJ2 =                 0x7f08019f;
    public static final int ResIdLowerJ3 =                 0x7f08023e;
    public static final int ResIdLowerJ4 =                 0x7f080347;
    public static final int ResIdLowerJ5 =                 0x7f080415;
    public static final int ResIdLowerJ6 =                 0x7f0804ea;
    public static final int ResIdLowerJ7 =               0x7f080603;
    public static final int ResIdLowerK =                  0x7f0800ef;
    public static final int ResIdLowerK0 =                 0x7f080130;
    public static final int ResIdLowerK1 =                 0x7f08016c;
    public static final int ResIdLowerK2 =                 0x7f0801a0;
    public static final int ResIdLowerK3 =                 0x7f08023f;
    public static final int ResIdLowerK4 =                 0x7f080348;
    public static final int ResIdLowerK5 =                 0x7f080416;
    public static final int ResIdLowerK6 =                 0x7f0804eb;
    public static final int ResIdLowerK7 =               0x7f080604;
    public static final int ResIdLowerL =                  0x7f0800f0;
    public static final int ResIdLowerL0 =                 0x7f080131;
    public static final int ResIdLowerL1 =                 0x7f08016d;
    public static final int ResIdLowerL2 =                 0x7f0801a1;
    public static final int ResIdLowerL3 =                 0x7f080259;
    public static final int ResIdLowerL4 =                 0x7f080349;
    public static final int ResIdLowerL5 =                 0x7f08041c;
    public static final int ResIdLowerL6 =                 0x7f0804ec;
    /**
     * l7 at 0x063a is the highest entry index in this class.
     */
    public static final int ResIdLowerL7 =               0x7f08063a;
    public static final int ResIdLowerM =                  0x7f0800f1;
    public static final int ResIdLowerM0 =                 0x7f080132;
    public static final int ResIdLowerM1 =                 0x7f08016e;
    public static final int ResIdLowerM2 =                 0x7f0801a2;
    public static final int ResIdLowerM3 =                 0x7f08025a;
    public static final int ResIdLowerM4 =                 0x7f08034a;
    public static final int ResIdLowerM5 =                 0x7f080426;
    public static final int ResIdLowerM6 =                 0x7f0804ed;
    /**
     * The first lowercase letter with no suffix-7 constant, so its group ends at n6/m6. Code that
     * walks suffixes 0 to 7 for every letter would find no constant here.
     */
    public static final int ResIdLowerN =                  0x7f0800f2;
    public static final int ResIdLowerN0 =                 0x7f080133;
    public static final int ResIdLowerN1 =                 0x7f08016f;
    public static final int ResIdLowerN2 =                 0x7f0801a3;
    public static final int ResIdLowerN3 =                 0x7f08025b;
    public static final int ResIdLowerN4 =                 0x7f08034b;
    public static final int ResIdLowerN5 =                 0x7f08042b;
    public static final int ResIdLowerN6 =                 0x7f0804ee;
    /**
     * The bare entry for o jumps to 0x00f9 and q jumps again to 0x0102. The rest of the run is
     * consecutive up to z.
     */
    public static final int ResIdLowerO =                  0x7f0800f9;
    public static final int ResIdLowerO0 =                 0x7f080134;
    public static final int ResIdLowerO1 =                 0x7f080170;
    public static final int ResIdLowerO2 =                 0x7f0801a4;
    public static final int ResIdLowerO3 =                 0x7f08025c;
    public static final int ResIdLowerO4 =                 0x7f08034c;
    public static final int ResIdLowerO5 =                 0x7f080449;
    public static final int ResIdLowerO6 =                 0x7f0804ef;
    public static final int ResIdLowerP =                  0x7f0800fa;
    public static final int ResIdLowerP0 =                 0x7f080135;
    public static final int ResIdLowerP1 =                 0x7f080171;
    public static final int ResIdLowerP2 =                 0x7f0801a5;
    public static final int ResIdLowerP3 =                 0x7f08025d;
    public static final int ResIdLowerP4 =                 0x7f08034d;
    public static final int ResIdLowerP5 =                 0x7f08045a;
    public static final int ResIdLowerP6 =                 0x7f0804f0;
    public static final int ResIdLowerQ =                  0x7f080102;
    public static final int ResIdLowerQ0 =                 0x7f080136;
    public static final int ResIdLowerQ1 =                 0x7f080172;
    public static final int ResIdLowerQ2 =                 0x7f0801a7;
    public static final int ResIdLowerQ3 =                 0x7f08025e;
    public static final int ResIdLowerQ4 =                 0x7f08034e;
    public static final int ResIdLowerQ5 =                 0x7f080461;
    public static final int ResIdLowerQ6 =                 0x7f0804f1;
    public static final int ResIdLowerR =                  0x7f080103;
    public static final int ResIdLowerR0 =                 0x7f080137;
    public static final int ResIdLowerR1 =                 0x7f080173;
    public static final int ResIdLowerR2 =                 0x7f0801a8;
    public static final int ResIdLowerR3 =                 0x7f08025f;
    public static final int ResIdLowerR4 =                 0x7f08034f;
    public static final int ResIdLowerR5 =                 0x7f080462;
    public static final int ResIdLowerR6 =                 0x7f0804fa;
    public static final int ResIdLowerS =                  0x7f080104;
    public static final int ResIdLowerS0 =                 0x7f080138;
    public static final int ResIdLowerS1 =                 0x7f080174;
    public static final int ResIdLowerS2 =                 0x7f0801a9;
    public static final int ResIdLowerS3 =                 0x7f080260;
    public static final int ResIdLowerS4 =                 0x7f080350;
    public static final int ResIdLowerS5 =                 0x7f080463;
    public static final int ResIdLowerS6 =                 0x7f0804fe;
    public static final int ResIdLowerT =                  0x7f080105;
    public static final int ResIdLowerT0 =                 0x7f080139;
    public static final int ResIdLowerT1 =                 0x7f080175;
    public static final int ResIdLowerT2 =                 0x7f0801aa;
    public static final int ResIdLowerT3 =                 0x7f080261;
    public static final int ResIdLowerT4 =                 0x7f080351;
    public static final int ResIdLowerT5 =                 0x7f080464;
    public static final int ResIdLowerT6 =                 0x7f08050d;
    public static final int ResIdLowerU =                  0x7f080106;
    public static final int ResIdLowerU0 =                 0x7f08013a;
    public static final int ResIdLowerU1 =                 0x7f080176;
    public static final int ResIdLowerU2 =                 0x7f0801ab;
    public static final int ResIdLowerU3 =                 0x7f080262;
    public static final int ResIdLowerU4 =                 0x7f080352;
    public static final int ResIdLowerU5 =                 0x7f080465;
    public static final int ResIdLowerU6 =                 0x7f08050e;
    public static final int ResIdLowerV =                  0x7f080107;
    public static final int ResIdLowerV0 =                 0x7f08013b;
    public static final int ResIdLowerV1 =                 0x7f080177;
    public static final int ResIdLowerV2 =                 0x7f0801ac;
    public static final int ResIdLowerV3 =                 0x7f080263;
    public static final int ResIdLowerV4 =                 0x7f080353;
    public static final int ResIdLowerV5 =                 0x7f080466;
    public static final int ResIdLowerV6 =                 0x7f08050f;
    public static final int ResIdLowerW =                  0x7f080108;
    public static final int ResIdLowerW0 =                 0x7f08013c;
    public static final int ResIdLowerW1 =                 0x7f080178;
    public static final int ResIdLowerW2 =                 0x7f0801ad;
    public static final int ResIdLowerW3 =                 0x7f080264;
    public static final int ResIdLowerW4 =                 0x7f080354;
    public static final int ResIdLowerW5 =                 0x7f080467;
    public static final int ResIdLowerW6 =                 0x7f080510;
    public static final int ResIdLowerX =                  0x7f080109;
    public static final int ResIdLowerX0 =                 0x7f08013d;
    public static final int ResIdLowerX1 =                 0x7f080179;
    public static final int ResIdLowerX2 =                 0x7f0801ae;
    public static final int ResIdLowerX3 =                 0x7f080265;
    public static final int ResIdLowerX4 =                 0x7f080355;
    public static final int ResIdLowerX5 =                 0x7f080474;
    public static final int ResIdLowerX6 =                 0x7f080511;
    public static final int ResIdLowerY =                  0x7f08010a;
    public static final int ResIdLowerY0 =                 0x7f08013e;
    public static final int ResIdLowerY1 =                 0x7f08017a;
    public static final int ResIdLowerY2 =                 0x7f0801af;
    public static final int ResIdLowerY3 =                 0x7f080266;
    public static final int ResIdLowerY4 =                 0x7f080356;
    public static final int ResIdLowerY5 =                 0x7f080475;
    public static final int ResIdLowerY6 =                 0x7f080512;
    /**
     * Bare z at 0x010b sits directly below uppercase A at 0x010c. The bare entries from q to z and
     * then A to Z therefore form one unbroken run.
     */
    public static final int ResIdLowerZ =                  0x7f08010b;
    public static final int ResIdLowerZ0 =                 0x7f08013f;
    public static final int ResIdLowerZ1 =                 0x7f08017b;
    public static final int ResIdLowerZ2 =                 0x7f0801b0;
    public static final int ResIdLowerZ3 =                 0x7f080267;
    public static final int ResIdLowerZ4 =                 0x7f080357;
    public static final int ResIdLowerZ5 =                 0x7f080477;
    /**
     * The last entry in the lowercase suffix-6 column. That column runs 0x04e0 to 0x0513 and sits
     * just below the uppercase suffix-6 column, which starts at 0x0514.
     */
    public static final int ResIdLowerZ6 =                 0x7f080513;

}
