/*
 * Holds constant int arrays grouped under numbered names, with no behaviour of their own. Each
 * array is listed in ascending order, and several groups continue into one another's number runs.
 */
package com.prisario.camerapro;

import photo.hd.video.beauty.camera.R;

public final class StyleableIds {
    /**
     * Single-entry group, like groups 02, 03, 07 and 09.
     */
    public static final int[] styleableGroup01 = new int[] {2130969096};
    public static final int[] styleableGroup02 = new int[] {2130969168};
    public static final int[] styleableGroup03 = new int[] {2130969650};
    /**
     * Skips 2130968856, which appears in group 11.
     */
    public static final int[] styleableGroup04 =
            new int[] {
                2130968855,
                2130968857,
                2130968858,
                2130968859,
                2130968860
            };
    public static final int[] styleableGroup05 =
            new int[] {2130968695, 2130969065, 2130969705};
    /**
     * The run 2130969478 to 2130969481 continues with 2130969482 in group 10 and 2130969483 in
     * group 09.
     */
    public static final int[] styleableGroup06 =
            new int[] {
                2130968637,
                2130969009,
                2130969013,
                2130969014,
                2130969478,
                2130969479,
                2130969480,
                2130969481,
                2130969695,
                2130969696,
                2130969697
            };
    public static final int[] styleableGroup07 = new int[] {2130968939};
    /**
     * 2130969728 and 2130969729 sit between 2130969727 in group 11 and 2130969730 in group 10.
     */
    public static final int[] styleableGroup08 =
            new int[] {
                2130969504,
                2130969507,
                2130969728,
                2130969729
            };
    public static final int[] styleableGroup09 = new int[] {2130969483};
    /**
     * At fourteen entries, this is the largest group outside 19.
     */
    public static final int[] styleableGroup10 =
            new int[] {
                2130968933,
                2130968938,
                2130969101,
                2130969104,
                2130969289,
                2130969482,
                2130969517,
                2130969605,
                2130969611,
                2130969614,
                2130969615,
                2130969616,
                2130969730,
                2130969731
            };
    public static final int[] styleableGroup11 =
            new int[] {
                2130968688,
                2130968689,
                2130968856,
                2130969243,
                2130969244,
                2130969455,
                2130969456,
                2130969727
            };
    public static final int[] styleableGroup12 =
            new int[] {
                2130968647, 2130969391,
                2130969431, 2130969547, 2130969679, 2130969762
            };
    /**
     * Holds the even values from 2130969488 to 2130969502; group 14 holds the odd ones in between.
     */
    public static final int[] styleableGroup13 =
            new int[] {
                2130969488,
                2130969490,
                2130969492,
                2130969494,
                2130969496,
                2130969498,
                2130969500,
                2130969502
            };
    /**
     * Odd counterpart to group 13, each entry one above the matching entry there.
     */
    public static final int[] styleableGroup14 =
            new int[] {
                2130969489,
                2130969491,
                2130969493,
                2130969495,
                2130969497,
                2130969499,
                2130969501,
                2130969503
            };
    /**
     * Ends with 2130969732 and 2130969733, just after the values that close group 10.
     */
    public static final int[] styleableGroup15 =
            new int[] {
                2130969647,
                2130969657,
                2130969658,
                2130969682,
                2130969732,
                2130969733
            };
    public static final int[] styleableGroup16 = new int[] {2130969040, 2130969582, 2130969584};
    public static final int[] styleableGroup17 = new int[] {2130969421, 2130969578};
    public static final int[] styleableGroup18 = new int[] {2130969545, 2130969546};
    /**
     * One unbroken run of 21 consecutive values, 2130969142 to 2130969162.
     */
    public static final int[] styleableGroup19 =
            new int[] {
                2130969142,
                2130969143,
                2130969144,
                2130969145,
                2130969146,
                2130969147,
                2130969148,
                2130969149,
                2130969150,
                2130969151,
                2130969152,
                2130969153,
                2130969154,
                2130969155,
                2130969156,
                2130969157,
                2130969158,
                2130969159,
                2130969160,
                2130969161,
                2130969162
            };
    /**
     * One unbroken run of ten consecutive values, 2130969435 to 2130969444.
     */
    public static final int[] styleableGroup20 =
            new int[] {
                2130969435,
                2130969436,
                2130969437,
                2130969438,
                2130969439,
                2130969440,
                2130969441,
                2130969442,
                2130969443,
                2130969444
            };

    public static final int[] NavigationItem = R.styleable.NavigationItem;
    public static final int[] NavigationLayout = R.styleable.NavigationLayout;
    public static final int[] SquareLayout = R.styleable.SquareLayout;
}
