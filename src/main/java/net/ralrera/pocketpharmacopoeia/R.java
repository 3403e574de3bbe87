package net.ralrera.pocketpharmacopoeia;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int Nodes=0x7f070003;
        public static final int WebViewContent=0x7f070004;
        public static final int about_credits=0x7f070001;
        public static final int about_version=0x7f070000;
        public static final int adView=0x7f070002;
        public static final int menu_about=0x7f070006;
        public static final int menu_return_to_start=0x7f070005;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int main=0x7f030001;
        public static final int resource_viewer=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f060000;
    }
    public static final class string {
        public static final int app_credits=0x7f050007;
        public static final int app_label=0x7f050002;
        public static final int app_name=0x7f050001;
        public static final int app_version=0x7f050008;
        public static final int hello=0x7f050000;
        public static final int loading=0x7f050003;
        public static final int menu_about=0x7f050005;
        public static final int menu_return_to_start=0x7f050006;
        public static final int search_hint=0x7f050004;
        public static final int title_search=0x7f050009;
    }
    public static final class xml {
        public static final int searchable=0x7f040000;
    }
}
