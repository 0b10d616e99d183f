package android.support.v4;

/** The types an @ApiMethod names; no method carries the annotation. */
public class ApiMethodTypes {
    public enum Type {
    }
}
