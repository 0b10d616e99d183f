/*
 * Each nested class holds static final ints that are filled by a getIdentifier call when the JVM
 * initializes that nested class, that is, on the first read of any of its fields. Because the
 * values come from a method call, they are not compile-time constants and cannot serve as switch
 * case labels. Lookups use BaseApplication.getAppContext(), so the application context must exist
 * before any holder is first touched.
 */
package android.support.v4;

/**
 * Resource ids that the code reads as constants (ResourceIds.LayoutResources.toast_custom, ...),
 * each resolved by its name when its class is first used. The flat LayoutResources, IdResources,
 * ColorResources and StyleResources are the same holders.
 */
public class ResourceIds {

    /**
     * The names passed here are bare, so ResourceHelper looks them up under the given type. A null
     * context or an unknown name gives 0, and that 0 then stays fixed in the static final field
     * for the life of the process.
     */
    private static int of(String type, String name) {
        return ResourceHelper.getIdentifier(BaseApplication.getAppContext(), name, type);
    }

    /**
     * One lookup per field runs when this class initializes. A layout renamed in resources turns
     * its field into 0 at run time rather than failing to compile.
     */
    public static class LayoutResources {
        public static final int activity_pay_success = of("layout", "activity_pay_success");
        public static final int activity_querybalance_success = of("layout", "activity_querybalance_success");
        public static final int dialog_common = of("layout", "dialog_common");
        public static final int toast_custom = of("layout", "toast_custom");
    }

    public static class IdResources {
        public static final int amount = of("id", "amount");
        public static final int balance = of("id", "balance");
        public static final int card_no = of("id", "card_no");
        public static final int card_no_view = of("id", "card_no_view");
        public static final int close_button = of("id", "close_button");
        public static final int content = of("id", "content");
        public static final int date = of("id", "date");
        public static final int ll_back = of("id", "ll_back");
        public static final int merchant_name = of("id", "merchant_name");
        public static final int message = of("id", "message");
        public static final int negativeButton = of("id", "negativeButton");
        public static final int order_no = of("id", "order_no");
        public static final int pay_result = of("id", "pay_result");
        public static final int positiveButton = of("id", "positiveButton");
        public static final int print_button = of("id", "print_button");
        public static final int print_sign_layout = of("id", "print_sign_layout");
        public static final int sign_button = of("id", "sign_button");
        public static final int submit_button = of("id", "submit_button");
        public static final int title = of("id", "title");
        public static final int toast_custom_iv = of("id", "toast_custom_iv");
        public static final int toast_custom_tv = of("id", "toast_custom_tv");
        public static final int tv_beizhu = of("id", "tv_beizhu");
        public static final int tv_trans_type = of("id", "tv_trans_type");
        public static final int view_btn_space = of("id", "view_btn_space");
        public static final int payway_layout = of("id", "payway_layout");
        public static final int plugin_line_one = of("id", "plugin_line_one");
    }

    public static class ColorResources {
        public static final int g333333 = of("color", "g333333");
        public static final int g999999 = of("color", "g999999");
        public static final int g00BFFF = of("color", "g00BFFF");
        public static final int possible_result_points = of("color", "possible_result_points");
        public static final int result_view = of("color", "result_view");
        public static final int viewfinder_mask = of("color", "viewfinder_mask");
    }

    public static class StyleResources {
        /**
         * ResourceHelper retries styles with underscores turned into dots, so this resolves
         * "Theme_dialog" first and, if that is absent, "Theme.dialog".
         */
        public static final int Theme_dialog = of("style", "Theme_dialog");
    }

    public static class AnimResources {
        public static final int refresh_rotate = of("anim", "refresh_rotate");
    }

    /**
     * The lowercase holders are initialized independently of the holders above, so reading
     * id.itemLayout does not resolve anything in IdResources.
     */
    public static class drawable {
        public static final int bluetooth = of("drawable", "bluetooth");
        public static final int chk_failed = of("drawable", "chk_failed");
        public static final int chk_success = of("drawable", "chk_success");
        public static final int ic_launcher = of("drawable", "ic_launcher");
    }

    public static class id {
        public static final int connblue_img = of("id", "connblue_img");
        public static final int connblue_name = of("id", "connblue_name");
        public static final int itemLayout = of("id", "itemLayout");
    }

    public static class layout {
        public static final int connblue_item = of("layout", "connblue_item");
    }

    /**
     * These are string resource ids, not texts; pass them to Context.getString to get the text.
     */
    public static class string {
        public static final int connblue_loading = of("string", "connblue_loading");
        public static final int connblue_unsearch = of("string", "connblue_unsearch");
    }
}
