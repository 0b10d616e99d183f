package com.qd.newokhttp;

public final class R {
    public static final class string {
        public static final int app_name=0x7f0800ba;
    }
    public static final class style {
        /**
         * 基类。
         */
        public static final int AppBaseTheme=0x7f0a000b;
        /**
         * 主题定制-定制在这里
         */
        public static final int AppTheme=0x7f0a000c;
    }
    public static final class drawable {
        /** Application icon */
        public static final int ic_launcher=0x7f0200df;
    }
}
