/*
 * Sets, tests and clears int bit flags; a null flags array returns base unchanged.
 */
package com.mirezo.library;

public abstract class FlagUtils {

    public static int combineFlags(int base, int... flags) {
        if (flags != null) {
            for (int flag : flags) {
                if (base == 0) {
                    base = flag;
                } else {
                    base |= flag;
                }
            }
        }
        return base;
    }

    public static boolean hasFlag(int base, int flag) {
        // True only when all of flag's bits are set: hasFlag(0x5, 0x3) is false, and a flag of 0
        // is always true.
        return (base & flag) == flag;
    }

    public static int clearFlags(int base, int... flags) {
        if (flags != null) {
            for (int flag : flags) {
                base &= (~flag);
            }
        }

        return base;
    }
}
