/*
 * Holds a single static factory for the colours used when keys are pressed, indexed by key
 * position 0 to 9.
 */
package com.brinedor.locker.Utils;

/**
 * Colours of the key pads.
 */
public class ColorUtils {

    /**
     * One pressed colour per key, ten keys, each a new array so a theme may change its own.
     */
    public static int[] getSelectBgColors() {
        return new int[]{0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF8BC34A, 0xFF4CAF50,
                0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63};
    }
}
