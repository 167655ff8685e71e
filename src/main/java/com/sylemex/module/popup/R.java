package com.sylemex.module.popup;

public final class R {
    public static final class anim {
        public static final int popup_slide_in_from_left=2130968596;
        public static final int popup_slide_out_to_right=2130968597;
        public static final int popup_zoom_in=2130968598;
        public static final int popup_zoom_out=2130968599;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=2131099663;
        public static final int activity_vertical_margin=2131099728;
    }
    public static final class drawable {
        public static final int button_default=2130837617;
        public static final int button_popup_checkbox=2130837618;
        public static final int ic_launcher=2130837666;
        public static final int popup_checked=2130837774;
        public static final int popup_close_btn=2130837775;
        public static final int popup_close_region=2130837776;
        public static final int popup_rouding_slim=2130837779;
        public static final int popup_unchecked=2130837781;
    }
    public static final class id {
        public static final int action_settings=2131362173;
        public static final int cbNoMoreShowToday=2131361953;
        public static final int lPopupAsm=2131361955;
        public static final int lPopupCancel=2131361956;
        public static final int lPopupClose=2131361954;
        public static final int layoutMainPopup=2131361949;
        public static final int layoutPopupControlTab=2131361952;
        public static final int pbarWebLoading=2131361951;
        public static final int wvPopupContents=2131361950;
    }
    public static final class layout {
        public static final int default_popup=2130903070;
        public static final int exit_popup=2130903071;
    }
    public static final class menu {
        public static final int main=2131492864;
    }
    public static final class string {
        public static final int action_settings=2131034295;
        public static final int cypopup_backkey_toast=2131034296;
        public static final int cypopup_javascript_noclipboard=2131034297;
        public static final int cypopup_javascript_nocopy=2131034298;
        public static final int cypopup_javascript_nokakao=2131034299;
        public static final int cypopup_progress_msg=2131034300;
        public static final int hello_world=2131034301;
        public static final int layout_default_close=2131034302;
        public static final int layout_default_today=2131034303;
        public static final int layout_exit_accessment=2131034304;
        public static final int layout_exit_cancel=2131034305;
        public static final int layout_exit_exit=2131034306;
        public static final int lib_app_name=2131034307;
        public static final int toast_exit_nogoogle=2131034308;
        public static final int toast_exit_nonaver=2131034309;
        public static final int toast_exit_noolleh=2131034310;
        public static final int toast_exit_notstore=2131034311;
        public static final int toast_exit_nouplus=2131034312;
    }
    public static final class style {
        public static final int AppBaseTheme=2131165195;
        public static final int AppTheme=2131165339;
        public static final int ButtonText=2131165392;
        public static final int PopupDialog=2131165405;
        public static final int PopupDialogAnimation=2131165406;
    }
}
