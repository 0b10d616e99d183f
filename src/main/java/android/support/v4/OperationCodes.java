/*
 * Groups five integer constants, 1, 3, 9, 10 and 55, in a nested interface.
 */
package android.support.v4;

public abstract class OperationCodes {
    public interface Values {
        int ONE = 1;
        int THREE = 3;
        int NINE = 9;
        int TEN = 10;
        int FIFTY_FIVE = 55;
    }
}
