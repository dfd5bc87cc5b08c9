package com.brivelix.drama.impl;

public final class R {
    private R() {
    }

    public static final class color {
        public static int drama_surface = 2131100026;

        private color() {
        }
    }

    public static final class id {
        public static int drama_btn_retry = 2131297346;

        public static int drama_fl_widget = 2131297347;

        public static int drama_ll_error = 2131297348;

        public static int drama_pager = 2131297349;

        public static int drama_pb_loading = 2131297350;

        public static int drama_tabs = 2131297351;

        private id() {
        }
    }

    public static final class layout {
        public static int drama_fragment = 2131493127;

        public static int drama_fragment_widget = 2131493128;

        private layout() {
        }
    }

    public static final class string {
        public static int drama_load_error = 2131886942;

        public static int drama_loading = 2131886943;

        public static int drama_retry = 2131886944;

        public static int drama_tab_recommend = 2131886945;

        public static int drama_tab_story = 2131886946;

        public static int drama_tab_theater = 2131886947;

        private string() {
        }
    }

    public static final class style {
        public static int DramaTextAppearance_Tab = 2131951954;

        private style() {
        }
    }
}
