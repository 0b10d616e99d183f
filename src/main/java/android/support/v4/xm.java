package android.support.v4;

/** CustomInfo under its short name: a custom line of a receipt (yi.customInfo). */
public class xm extends CustomInfo {
}
