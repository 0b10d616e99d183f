/*
 * Holds a text label and an int code starting at 0, which equals VALUE_0. setCode accepts any int,
 * not only the three VALUE_ constants.
 */
package android.support.v4;

public class StatusHolder {

    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;


    String label;
    int code = 0;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
