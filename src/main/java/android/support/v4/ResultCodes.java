/*
 * Integer result codes; RESULT_OK is an alias of RESULT_SUCCESS, so both are 1 and compare equal.
 */
package android.support.v4;

public class ResultCodes {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_OK = RESULT_SUCCESS;
}
