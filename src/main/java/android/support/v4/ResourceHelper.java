package android.support.v4;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

/**
 * Finds resources by the name the code writes, "R.type.name" (or a bare name for the type asked),
 * through Resources.getIdentifier against the app package. The same lookups stand under
 * ResourceUtil and com.qd.common.commonutils.ResourceUtil.
 */
public class ResourceHelper {

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    private static Context context() {
        return context != null ? context : BaseApplication.getAppContext();
    }

    /** The id of the resource named "R.type.name"; a bare name is looked up under defType. */
    public static int getIdentifier(Context ctx, String name, String defType) {
        if (ctx == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        String type = defType;
        String entry = name;
        if (name.startsWith("R.")) {
            String[] parts = name.split("\\.", 3);
            if (parts.length == 3) {
                type = parts[1];
                entry = parts[2];
            }
        }
        int id = ctx.getResources().getIdentifier(entry, type, ctx.getPackageName());
        if (id == 0 && type.equals("style")) {
            id = ctx.getResources().getIdentifier(entry.replace('_', '.'), type, ctx.getPackageName());
        }
        return id;
    }

    private static int find(String name, String defType) {
        return getIdentifier(context(), name, defType);
    }

    public static int getLayoutId(String name) {
        return find(name, "layout");
    }

    public static int getViewId(String name) {
        return find(name, "id");
    }

    public static int getId(String name) {
        return find(name, "id");
    }

    public static int getDrawableId(String name) {
        return find(name, "drawable");
    }

    public static int getColorId(String name) {
        return find(name, "color");
    }

    public static int getRawId(String name) {
        return find(name, "raw");
    }

    public static int getAnimId(String name) {
        return find(name, "anim");
    }

    public static int getStyleId(String name) {
        return find(name, "style");
    }

    /**
     * The text of the string resource "R.string.name". Text that names no resource is returned as
     * it is, so callers may hand in a message instead of a resource name.
     */
    public static String getString(Context ctx, String name) {
        if (name == null) {
            return "";
        }
        Context c = ctx != null ? ctx : context();
        int id = getIdentifier(c, name, "string");
        if (id == 0) {
            return name.startsWith("R.string.") ? "" : name;
        }
        return c.getString(id);
    }

    public static String getStringById(Context ctx, String name) {
        return getString(ctx, name);
    }

    public static String getStringById(String name) {
        return getString(context(), name);
    }

    /** A string resource whose "%s" is filled with the application's name. */
    public static String getAppNamedString(Context ctx, String name) {
        String text = getString(ctx, name);
        return text.contains("%s") ? String.format(text, getApplicationName(ctx)) : text;
    }

    public static String getApplicationName(Context ctx) {
        Context c = ctx != null ? ctx : context();
        ApplicationInfo info = c.getApplicationInfo();
        return String.valueOf(c.getPackageManager().getApplicationLabel(info));
    }
}
