package android.support.v4;

import java.util.Arrays;

/**
 * String helpers of the obfuscated screens.
 */
public class zw {

    /**
     * Cuts lines into batches of at most size lines, in order; each element of the result is a
     * String[] (the M-POS printer takes one batch per print call). No lines give no batches.
     */
    public static Object[] a(String[] lines, int size) {
        int count = (lines.length + size - 1) / size;
        Object[] batches = new Object[count];
        for (int i = 0; i < count; i++) {
            batches[i] = Arrays.copyOfRange(lines, i * size, Math.min(lines.length, (i + 1) * size));
        }
        return batches;
    }
}
