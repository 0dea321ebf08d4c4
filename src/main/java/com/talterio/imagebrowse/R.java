package com.talterio.imagebrowse;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034112;
        public static final int activity_vertical_margin = 2131034113;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837666;
        public static final int icon_back = 2130837668;
        public static final int no_property = 2130837724;
        public static final int page_witch_1 = 2130837738;
        public static final int page_witch_2 = 2130837739;
        public static final int pic_default = 2130837812;
    }

    public static final class id {
        public static final int action_settings = 2131559358;
        public static final int dot_group = 2131558812;
        public static final int frameLayout = 2131558817;
        public static final int imageBack = 2131558813;
        public static final int imageDef = 2131558820;
        public static final int linearHourseSynopsis = 2131558814;
        public static final int pager = 2131558811;
        public static final int photoimageView = 2131558818;
        public static final int progressBar = 2131558821;
        public static final int relativeProgress = 2131558819;
        public static final int textHouseSize = 2131558816;
        public static final int textHouseType = 2131558815;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int image_browse_activity = 2130903120;
        public static final int image_browse_or_introduction_activity = 2130903121;
        public static final int image_detail_fragment = 2130903122;
    }

    public static final class menu {
        public static final int main = 2131492867;
    }

    public static final class string {
        public static final int action_settings = 2131099650;
        public static final int app_name = 2131099648;
        public static final int hello_world = 2131099649;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
    }
}
