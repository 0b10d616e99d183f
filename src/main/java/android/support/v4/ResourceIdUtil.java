/*
 * Resolves resource ids by a bare entry name and a fixed type through Resources.getIdentifier
 * against the context's own package, and builds strings, the app label and reflective instances on
 * top of that. Unlike ResourceHelper it accepts no "R.type.name" form and has no null check, so a
 * null context throws. Failed lookups come back as 0 for ids, and as the fixed texts "Error",
 * "ERROR" or "error" for strings.
 */
package android.support.v4;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

/**
 * 资源文件管理,动态获取指定类型资源的ID
 */
public class ResourceIdUtil {
    /**
     * getIdentifier returns 0 when no resource matches, and every typed getter below passes that 0
     * through unchanged.
     */
    private static int getResourceId(Context context, String name, String defType){
        return context.getResources().getIdentifier(name, defType,context.getPackageName());
    }

    public static int getId(Context context, String name){
        return getResourceId(context, name, "id");
    }

    public static int getMenuId(Context context, String name){
        return getResourceId(context, name, "menu");
    }
	/**
	 * With an empty type, the name itself must carry the type, as in "layout/main" or
	 * "package:type/entry"; otherwise the result is 0.
	 */
	public static int getIdentifier2(Context context, String name){
        return getResourceId(context, name, "");
    }
    public static int getLayoutId(Context context, String name){
        return getResourceId(context, name, "layout");
    }

    public static int getStringId(Context context, String name){
        return getResourceId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name){
        return getResourceId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name){
        return getResourceId(context, name, "style");
    }
    public static int getDimenId(Context context,String name){
        return getResourceId(context,name,"dimen");
    }
    public static int getArrayId(Context context, String name){
    	return getResourceId(context, name, "array");
    }
    
    public static int getColorId(Context context, String name){
        return getResourceId(context, name, "color");
    }
    
    public static int getAnimId(Context context, String name){
        return getResourceId(context, name, "anim");
    }
    public static int getAttrId(Context context, String name){
        return getResourceId(context, name, "attr");
    }
    public static int getRawId(Context context, String name){
        return getResourceId(context, name, "raw");
    }
    
    
    
    @NonNull
    public static String getString(Context context, String name){
        int id = getStringId(context, name);
        // getIdentifier 找不到资源时返回 0
        return (id != 0)?context.getString(id):"Error";
    }

    /**
     * Class.forName also runs the class's static initializers, so this check can have side
     * effects. Only ClassNotFoundException is turned into false.
     */
    public static boolean isClassExists(String classPath) {
        try {
            Class.forName(classPath);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The class needs a public no-argument constructor. Each of the three caught exceptions yields
     * null, so callers must null-check the result.
     */
    public static Object newInstanceOf(String className){
        Object targetObj = null ;
        try {
            Class strategyClass = Class.forName(className);
             targetObj = strategyClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return targetObj;
    }

    /**
     * Reads the label of this app's own package. "ERROR" remains only if the package lookup
     * throws.
     */
    public static String getAppName(Context context){
        String name = "ERROR";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.applicationInfo.loadLabel(manager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        return name;
    }

    /**
     * Fills the first format specifier of the named string with the app label, so "Welcome to %s"
     * becomes "Welcome to " followed by the label. A lookup miss formats "Error", and any
     * formatting exception returns "error".
     */
    public static String getFormattedString(Context context, String name){
        String result = "error";
        try {
            result = String.format(getString(context, name), getAppName(context));
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

}
