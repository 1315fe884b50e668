package com.yc.utils;

/** Application resource IDs. */
public final class R {

    public static final class bool {

        /** Identifiers for boolean resources. */

        public static int isTablet = 2131034118;
    }

    public static final class layout {

        /** Identifiers for layout resources. */

        public static int footer_spacing_view = 2131558482;
    }

    public static final class string {

        /** Identifiers for string resources. */

        public static int app_name = 2131886404;

        public static int application_tag = 2131886406;

        public static int preference = 2131886811;

        public static int resource_directory = 2131886852;

        public static int storage = 2131886886;
    }

    public static final class style {

        /** Identifiers for theme resources. */

        public static int AppBaseTheme = 2131951625;

        public static int AppTheme = 2131951627;
    }
};
