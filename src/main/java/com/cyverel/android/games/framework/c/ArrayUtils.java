/*
 * Joins arrays into one new array of the first array's runtime component type, copying first's
 * elements and then each later array in argument order.
 */
package com.cyverel.android.games.framework.c;

import java.lang.reflect.Array;

public final class ArrayUtils
{
    public static <T> T[] concat(T[] first, T[]... rest)
    {
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }
        T[] result = (T[])Array.newInstance(first.getClass().getComponentType(), totalLength);
        // Example: lengths 2, then 3 and 1, give a total of 6, and the later copies start at
        // offsets 2 and 5.
        int offset = first.length;
        System.arraycopy(first, 0, result, 0, offset);
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }
}
