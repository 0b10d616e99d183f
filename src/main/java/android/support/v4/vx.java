package android.support.v4;

/**
 * Obfuscated resource holder: g = ids, d = colours, resolved by name like ResourceIds.
 */
public class vx {

    private static int of(String type, String name) {
        return ResourceHelper.getIdentifier(BaseApplication.getAppContext(), name, type);
    }

    public static class d {
        public static final int g00BFFF = of("color", "g00BFFF");
        public static final int possible_result_points = of("color", "possible_result_points");
        public static final int result_view = of("color", "result_view");
        public static final int viewfinder_mask = of("color", "viewfinder_mask");
    }

    public static class g {
        public static final int payway_layout = of("id", "payway_layout");
        public static final int plugin_line_one = of("id", "plugin_line_one");
    }
}
