package android.support.v4;

/** The trace of a status answer (ErrorReporter2.traceResponse: data, url, name), as the P20 screen records it. */
public class ActivityUtils {

    public static void recordStatus(String data, String url, String name) {
        ErrorReporter2.traceResponse(data, url, name);
    }
}
