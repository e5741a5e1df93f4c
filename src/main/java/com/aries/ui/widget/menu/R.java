package com.aries.ui.widget.menu;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int popup_bg = 2131231526;
        public static final int popup_bottom = 2131231527;
        public static final int popup_bottom_pressed = 2131231528;
        public static final int popup_middle = 2131231529;
        public static final int popup_middle_pressed = 2131231530;
        public static final int popup_top = 2131231531;
        public static final int popup_top_pressed = 2131231532;

        private drawable() {
        }
    }

    public static final class anim {
        public static final int popup_enter = 2130772020;
        public static final int popup_exit = 2130772021;

        private anim() {
        }
    }

    public static final class id {
        public static final int iv_icon = 2131362175;
        public static final int lLayout_main = 2131362178;
        public static final int sv_main = 2131362476;
        public static final int tv_text = 2131362551;

        private id() {
        }
    }

    public static final class layout {
        public static final int item_popup_menu = 2131558483;
        public static final int layout_popup_menu = 2131558487;

        private layout() {
        }
    }

    public static final class style {
        public static final int PopupMenuStyle = 2132017499;

        private style() {
        }
    }
}
