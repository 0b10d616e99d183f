/*
 * Static facade that forwards app events to TraceLog. init stores two switches and sets TraceLog's
 * log printing and service URL. Each trace method then passes TraceLog a fixed numeric code, the
 * caller's name and either a small string map, an exception or an Activity class. Tracing and
 * history upload stay off until init or a direct assignment turns them on, and calls made before
 * that are dropped without notice. The alias methods below add no logic; each forwards to one
 * trace method, sometimes with its parameters in a different order.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;

import com.utils.TraceLog;

import java.util.HashMap;

public class ErrorReporter2 {
    /**
     * Public and mutable, and false by default, so uploadHistory does nothing until init or a
     * direct assignment sets it.
     */
    public static boolean uploadEnabled = false;
    /**
     * Checked by every trace method on each call; while it is false, nothing reaches TraceLog.
     */
    public static boolean traceEnabled = false;

    /**
     * Call this before any tracing. The two TraceLog settings are the values ConfigStore and
     * AppConfig2 hold at the moment of this call.
     */
    public static void init(Context context, boolean enabledUpload, boolean enabledTrace) {
        uploadEnabled = enabledUpload;
        traceEnabled = enabledTrace;
        TraceLog.setPrintLog(ConfigStore.printLogEnabled);
        TraceLog.setServiceUrl(AppConfig2.traceServiceUrl);
    }

    public static void uploadHistory(Context context) {
        if (uploadEnabled) {
            TraceLog.uploadHistory(context.getApplicationContext());
        }
    }

    public static void setExit(boolean isExit) {
        TraceLog.setExit(isExit);
    }

    public static void traceRequest(String url, String data, String name) {
        if(traceEnabled) {
            // A new map is built on each call. HashMap accepts null values, so a null url or data
            // is stored as a null entry rather than failing here.
            HashMap<String, String> pairs = new HashMap<>();
            pairs.put("url", url);
            pairs.put("data", data);

            // Each trace method uses its own fixed code from 1 to 8: activity 1, click 2, request
            // 3, response 4, callback 5, error 6, interface 7 and device 8.
            TraceLog.trace(3, name, pairs);
        }
    }

    public static void traceResponse(String data, String url, String name) {
        if(traceEnabled) {
            HashMap<String, String> pairs = new HashMap<>();
            pairs.put("url", url);
            pairs.put("data", data);

            TraceLog.trace(4, name, pairs);
        }
    }

    public static void traceCallback(String data, String url, String name) {
        if(traceEnabled) {
            HashMap<String, String> pairs = new HashMap<>();
            pairs.put("url", url);
            pairs.put("data", data);

            TraceLog.trace(5, name, pairs);
        }
    }

    public static void tracePageClick(String pageName, String clickId, String name) {
        if(traceEnabled) {
            HashMap<String, String> pairs = new HashMap<>();
            pairs.put("page", pageName);
            pairs.put("button", clickId);

            TraceLog.trace(2, name, pairs);
        }
    }

    public static void traceError(Exception ex, int isBadCode , String description) {
        if(traceEnabled) {
            // Calls a different TraceLog.trace overload, which takes the int flag, the description
            // and the exception directly instead of a map.
            TraceLog.trace(6, isBadCode , description , ex);
        }
    }

    public static void traceActivity(Class<? extends Activity> cls, String name) {
        if(traceEnabled) {
            TraceLog.trace(1, name, cls);
        }
    }

    public static void traceInterface(String interfaceName, String action, String name) {
        if(traceEnabled) {
            HashMap<String, String> pairs = new HashMap<>();
            pairs.put("interface", interfaceName);
            pairs.put("params", action);

            TraceLog.trace(7, name, pairs);
        }
    }

    public static void traceDevice(String deviceType, String cmd, String params, String code, String name) {
        if(traceEnabled) {
            HashMap<String, String> pairs = new HashMap<>();
            pairs.put("deviceType", deviceType);
            pairs.put("command", cmd);
            pairs.put("params", params);
            // The code argument is stored under the returnMes key, not under a key named code.
            pairs.put("returnMes", code);

            TraceLog.trace(8, name, pairs);
        }
    }

    // The same traces under the names other callers use.

    public static void recordEvent(String url, String data, String name) {
        traceRequest(url, data, name);
    }

    public static void reportEvent(String url, String data, String name) {
        traceRequest(url, data, name);
    }

    public static void reportError(String data, String url, String name) {
        // Despite its name, this overload records a response trace with code 4. Only the Exception
        // overload of reportError reaches traceError.
        traceResponse(data, url, name);
    }

    public static void reportFailure(String url, String data, String name) {
        // Takes url first but passes the arguments to traceCallback in its data, url order, so
        // each value still lands under the right key.
        traceCallback(data, url, name);
    }

    public static void recordClick(String pageName, String clickId, String name) {
        tracePageClick(pageName, clickId, name);
    }

    public static void recordCall(String interfaceName, String action, String name) {
        traceInterface(interfaceName, action, name);
    }

    public static void reportLog(String message, String logType, String name) {
        // The two values swap places: logType goes under the interface key and message under
        // params.
        traceInterface(logType, message, name);
    }

    public static void report(Exception ex, int isBadCode, String description) {
        traceError(ex, isBadCode, description);
    }

    public static void reportError(Exception ex, int isBadCode, String description) {
        traceError(ex, isBadCode, description);
    }

    public static void reportException(Exception ex, int isBadCode, String description) {
        traceError(ex, isBadCode, description);
    }

    public static void recordException(Exception ex, int isBadCode, String description) {
        traceError(ex, isBadCode, description);
    }

    public static void report(Class<? extends Activity> cls, String name) {
        // report has three overloads, and the argument types chosen at compile time decide whether
        // an activity, error or device trace runs.
        traceActivity(cls, name);
    }

    public static void report(String deviceType, String cmd, String params, String code, String name) {
        traceDevice(deviceType, cmd, params, code, name);
    }

    public static void reportCall(String deviceType, String cmd, String params, String code, String name) {
        traceDevice(deviceType, cmd, params, code, name);
    }

    public static void reportEvent(String deviceType, String cmd, String params, String code, String name) {
        traceDevice(deviceType, cmd, params, code, name);
    }

    /** Sends the trace files kept so far; called when the app exits. */
    public static void resetErrorState(Context context) {
        // Does nothing unless uploadEnabled is true.
        uploadHistory(context);
    }
}
