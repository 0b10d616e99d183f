package android.support.v4;

import android.content.Context;

/**
 * ErrorReporter2 under its obfuscated names: a(url, data, name) request, b/c(data, url, name)
 * response, e(interface, params, name) bridge call, a(ex, code, text) error,
 * a(device, cmd, params, result, name) device step, a(context) upload.
 */
public class adh extends ErrorReporter2 {

    public static void a(String url, String data, String name) {
        traceRequest(url, data, name);
    }

    public static void b(String data, String url, String name) {
        traceResponse(data, url, name);
    }

    public static void c(String data, String url, String name) {
        traceResponse(data, url, name);
    }

    public static void e(String interfaceName, String params, String name) {
        traceInterface(interfaceName, params, name);
    }

    public static void a(Exception ex, int isBadCode, String description) {
        traceError(ex, isBadCode, description);
    }

    public static void a(String deviceType, String cmd, String params, String code, String name) {
        traceDevice(deviceType, cmd, params, code, name);
    }

    public static void a(Context context) {
        uploadHistory(context);
    }
}
