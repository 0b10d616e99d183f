/*
 * Pads a string to a minimum length with '0' (type 1), space (type 2) or 'F' (type 3), on the left
 * when dir is 1 and on the right otherwise; padString("7", 3, 1, 1) gives "007", and strings
 * already long enough come back unchanged.
 */
package android.support.v4;

public class NumberPadder {

    public static String padString(String origin, int length, int type, int dir) {
        StringBuffer sb = new StringBuffer(origin);
        String padString = null;
        if (type == 1) {
            padString = "0";
        } else if (type == 2) {
            padString = " ";
        } else if (type == 3) {
            padString = "F";
        }

        while (sb.length() < length) {
            if (dir == 1) {
                sb.insert(0, padString);
            } else {
                sb.append(padString);
            }
        }

        return sb.toString();
    }
}
