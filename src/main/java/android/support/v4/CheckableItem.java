/*
 * Mutable entry holding a label, a detail text and a checked flag. The STATUS_ constants are
 * string codes "-1" to "2" that none of its own fields use.
 */
package android.support.v4;

public class CheckableItem {

	public static final String STATUS_ERROR = "-1";
	public static final String STATUS_IDLE = "0";
	public static final String STATUS_ACTIVE = "1";
	public static final String STATUS_DONE = "2";

	public String label = "";
	public String detail = "";
	public boolean checked = false;

	public CheckableItem(String label, String detail, boolean checked) {
		this.label = label;
		this.detail = detail;
		this.checked = checked;
	}
}
