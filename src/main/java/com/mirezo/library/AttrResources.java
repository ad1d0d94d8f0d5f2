/*
 * Groups int constants into named sets and holds attribute id arrays for resource lookups. Values
 * repeat across groups, so a constant from one set compares equal to same-valued constants of
 * another.
 */
package com.mirezo.library;

public abstract class AttrResources {

    /**
     * Option values skip 0, 1 and 6: 2 through 5, then 7 and 8.
     */
    public static final int optionTwo = 2;
    public static final int optionThree = 3;
    public static final int optionFour = 4;
    public static final int optionFive = 5;
    public static final int optionSeven = 7;
    public static final int optionEight = 8;


    public static final int modeZero = 0;
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    public static final int modeThree = 3;


    /**
     * The state and phase sets share the values 0 to 5 plus 7 and 8, with 6 absent.
     */
    public static final int stateZero = 0;
    public static final int stateOne = 1;
    public static final int stateTwo = 2;
    public static final int stateThree = 3;
    public static final int stateFour = 4;
    public static final int stateFive = 5;
    public static final int stateSeven = 7;
    public static final int stateEight = 8;


    public static final int phaseZero = 0;
    public static final int phaseOne = 1;
    public static final int phaseTwo = 2;
    public static final int phaseThree = 3;
    public static final int phaseFour = 4;
    public static final int phaseFive = 5;
    public static final int phaseSeven = 7;
    public static final int phaseEight = 8;


    public static final int kindZero = 0;
    public static final int kindOne = 1;

    /**
     * Four consecutive ids in ascending order.
     */
    public static final int[] sizeIds = new int[]{
            2130969009,
            2130969010,
            2130969011,
            2130969012
    };

    /**
     * The three nine-entry arrays hold the same ids in the same ascending order; final fixes only
     * the reference, so an element written through one array does not change the others.
     */
    public static final int[] styleableIds = new int[]{
            2130968638,
            2130968639,
            2130968640,
            2130968641,
            2130968642,
            2130968644,
            2130968889,
            2130968946,
            2130968950
    };

    public static final int[] backupStyleableIds = new int[]{
            2130968638,
            2130968639,
            2130968640,
            2130968641,
            2130968642,
            2130968644,
            2130968889,
            2130968946,
            2130968950
    };

    public static final int[] extraStyleableIds = new int[]{
            2130968638,
            2130968639,
            2130968640,
            2130968641,
            2130968642,
            2130968644,
            2130968889,
            2130968946,
            2130968950
    };

}
