package com.cyvifen.sdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int cyvifen_game_close = 0x7f040114;
        public static final int cyvifen_game_selector_cancel = 0x7f040115;
        public static final int cyvifen_game_selector_confirm = 0x7f040116;
        public static final int cyvifen_game_shape_dialog = 0x7f040117;
        public static final int cyvifen_game_splash = 0x7f040118;
        public static final int cyvifen_selector_exit_button = 0x7f040119;
        public static final int cyvifen_shape_dialog = 0x7f04011a;
    }

    public static final class id {
        private id() {
        }

        public static final int all_permission_desc = 0x7f050008;
        public static final int btn_agree = 0x7f050010;
        public static final int btn_cancel = 0x7f050011;
        public static final int btn_confirm = 0x7f050013;
        public static final int btn_disagree = 0x7f050015;
        public static final int iv_close = 0x7f05017d;
        public static final int iv_game_splash = 0x7f05017f;
        public static final int tv_title = 0x7f050262;
        public static final int webview = 0x7f05028d;

    }

    public static final class layout {
        private layout() {
        }

        public static final int cyvifen_activity_game_splash = 0x7f070051;
        public static final int cyvifen_dialog_exit = 0x7f070054;
        public static final int cyvifen_dialog_notice = 0x7f070055;
        public static final int cyvifen_dialog_protocol_desc = 0x7f070056;
        public static final int cyvifen_dialog_protocol_detail = 0x7f070057;
    }

    public static final class string {
        private string() {
        }

        public static final int cyvifen_agree = 0x7f080017;
        public static final int cyvifen_disagree = 0x7f080018;
        public static final int cyvifen_permission_desc = 0x7f080019;

    }

    public static final class style {
        private style() {
        }

        public static final int Cyvifen_Dialog_Style = 0x7f090008;

    }

}
