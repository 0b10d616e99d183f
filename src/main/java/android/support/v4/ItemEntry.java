package android.support.v4;

/** An entry of an ItemHolder's list; no member of it is read. */
public class ItemEntry {
}
