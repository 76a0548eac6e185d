package cn.lanvovo.sdk;

public final class R {
    public static final class attr {
    }

    public static final class bool {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
        public static final int ic_back = 2130837995;
        public static final int ic_close = 2130838003;
    }

    public static final class id {
        public static final int always = 2131492879;
        public static final int back_img = 2131493103;
        public static final int close_img = 2131493104;
        public static final int header_layout = 2131493102;
        public static final int image = 2131493847;
        public static final int never = 2131492881;
        public static final int none = 2131492882;
        public static final int text = 2131493853;
        public static final int time = 2131493875;
        public static final int title = 2131493372;
        public static final int title_tv = 2131493105;
        public static final int webview = 2131493106;
    }

    public static final class integer {
    }

    public static final class layout {
        public static final int activity_mall = 2130903085;
    }

    public static final class string {
        public static final int app_name = 2131165652;
    }

    public static final class style {
    }

    public static final class styleable {
    }
}
