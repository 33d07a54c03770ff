package com.brivelor.ysdk;

public final class R {
    private R() {}

    public static final class array {
        public static final int com_tencent_ysdk_identity_type_str_arr=0x7f030000;

        private array() {}
    }
    public static final class color {
        public static final int com_tencent_ysdk_real_name_title_color=0x7f060037;

        private color() {}
    }
    public static final class drawable {
        public static final int btn_close_limsam=0x7f08005a;
        public static final int btn_qq=0x7f08005d;
        public static final int btn_wx=0x7f080062;
        public static final int checkbg=0x7f080063;
        public static final int gold=0x7f080103;

        private drawable() {}
    }
    public static final class id {
        public static final int bg=0x7f090045;
        public static final int btn_close=0x7f090048;
        public static final int btn_qq=0x7f09004b;
        public static final int btn_wx=0x7f09004e;

        private id() {}
    }
    public static final class layout {
        public static final int check_dialog=0x7f0c0022;

        private layout() {}
    }
    public static final class string {
        public static final int com_tencent_ysdk_real_name_agreement=0x7f0d002f;
        public static final int com_tencent_ysdk_real_name_agreement_ok=0x7f0d0030;
        public static final int com_tencent_ysdk_real_name_agreement_tips=0x7f0d0031;
        public static final int com_tencent_ysdk_real_name_agreement_url=0x7f0d0032;
        public static final int com_tencent_ysdk_real_name_back=0x7f0d0033;
        public static final int com_tencent_ysdk_real_name_commit=0x7f0d0034;
        public static final int com_tencent_ysdk_real_name_commit_progress_msg=0x7f0d0035;
        public static final int com_tencent_ysdk_real_name_des1=0x7f0d0036;
        public static final int com_tencent_ysdk_real_name_des1_qq_str=0x7f0d0037;
        public static final int com_tencent_ysdk_real_name_des1_wx_str=0x7f0d0038;
        public static final int com_tencent_ysdk_real_name_des2=0x7f0d0039;
        public static final int com_tencent_ysdk_real_name_dialog_webview_title=0x7f0d003a;
        public static final int com_tencent_ysdk_real_name_fail=0x7f0d003b;
        public static final int com_tencent_ysdk_real_name_fail_count_limit=0x7f0d003c;
        public static final int com_tencent_ysdk_real_name_fail_invalid_birth=0x7f0d003d;
        public static final int com_tencent_ysdk_real_name_fail_invalid_id=0x7f0d003e;
        public static final int com_tencent_ysdk_real_name_fail_invalid_name=0x7f0d003f;
        public static final int com_tencent_ysdk_real_name_fail_invalid_para=0x7f0d0040;
        public static final int com_tencent_ysdk_real_name_fail_reg_already=0x7f0d0041;
        public static final int com_tencent_ysdk_real_name_fail_server_error=0x7f0d0042;
        public static final int com_tencent_ysdk_real_name_identity_num=0x7f0d0043;
        public static final int com_tencent_ysdk_real_name_identity_type=0x7f0d0044;
        public static final int com_tencent_ysdk_real_name_login=0x7f0d0045;
        public static final int com_tencent_ysdk_real_name_name=0x7f0d0046;
        public static final int com_tencent_ysdk_real_name_qq=0x7f0d0047;
        public static final int com_tencent_ysdk_real_name_success=0x7f0d0048;
        public static final int com_tencent_ysdk_real_name_success_des=0x7f0d0049;
        public static final int com_tencent_ysdk_real_name_title=0x7f0d004a;
        public static final int com_tencent_ysdk_real_name_tryagain=0x7f0d004b;

        private string() {}
    }
    public static final class style {
        public static final int CheckDialogStyle=0x7f0e00a5;
        public static final int Dialog_Fullscreen=0x7f0e00a7;
        public static final int com_tencent_ysdk_dialog_theme=0x7f0e016e;
        public static final int unipay_text=0x7f0e016f;
        public static final int unipay_toast=0x7f0e0170;

        private style() {}
    }
}
