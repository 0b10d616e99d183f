package android.support.v4;

/** BaseEntity under its short name. */
public class ags extends BaseEntity {
}
