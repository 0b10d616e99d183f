package android.support.v4;

/** A resource a TaskRegistry holds by task tag and releases when replaced or cleared. */
public interface ManagedResource {
    void release();
}
