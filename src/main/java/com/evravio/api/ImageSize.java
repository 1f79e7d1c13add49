/*
 * Bit flags for image sizes. NONE is 0 and every other constant is a distinct power of two, so any
 * set of sizes can be combined into one int without two sizes colliding.
 */
package com.evravio.api;

import java.util.EnumSet;

public enum ImageSize {
    NONE(0),
    ORIGINAL(1),
    SHARE(2),
    LARGE(4),
    MEDIUM(8),
    SMALL(16),
    SQUARE(32),
    TALL(64);

    private final int value;

    private ImageSize(int value) {
        this.value = value;
    }

    public static ImageSize[] all() {
        return new ImageSize[]{NONE, ORIGINAL, SHARE, LARGE, MEDIUM, SMALL, SQUARE, TALL};
    }

    /**
     * ORs the flags together. For example, {SMALL, SQUARE} gives 16 | 32 = 48, while an empty set
     * gives 0, the same value as NONE.
     */
    public static int toBitmask(EnumSet<ImageSize> imageSizes) {
        int bitmask = 0;
        for (ImageSize size : imageSizes) {
            bitmask |= size.getValue();
        }
        return bitmask;
    }

    public int getValue() {
        return value;
    }
}
