package com.service.promotion;

public final class R {
    public static final class anim {
        public static final int promotion_topapp_decelerate_interpolator=0x7f040000;
        public static final int promotion_topapp_grow_fade_in=0x7f040001;
        public static final int promotion_topapp_grow_fade_out=0x7f040002;
    }
    public static final class color {
        public static final int dialog_list_item_click=0x7f07001f;
        public static final int menu_item_bg_normal=0x7f070018;
        public static final int menu_item_bg_selected_black=0x7f07001c;
        public static final int menu_item_bg_selected_blue=0x7f07001a;
        public static final int menu_item_bg_selected_green=0x7f07001b;
        public static final int menu_item_bg_selected_red=0x7f070019;
        public static final int menu_item_divide=0x7f07001d;
        public static final int menu_item_title=0x7f070017;
        public static final int transparent=0x7f07001e;
    }
    public static final class drawable {
        public static final int check_box_bg_normal=0x7f020000;
        public static final int check_box_bg_selected_theme_black=0x7f020001;
        public static final int check_box_bg_selected_theme_blue=0x7f020002;
        public static final int check_box_bg_selected_theme_green=0x7f020003;
        public static final int check_box_bg_selected_theme_red=0x7f020004;
        public static final int default_ads=0x7f02001f;
        public static final int dialog_bg_promotion_context=0x7f020020;
        public static final int dialog_bg_promotion_custom_dialog=0x7f020021;
        public static final int dialog_bg_promotion_menu=0x7f020022;
        public static final int ic_promotion_context_dialog_icon=0x7f020028;
        public static final int ic_promotion_topapp=0x7f020029;
        public static final int selector_promotion_topapp_menu_item=0x7f02003e;
        public static final int selector_promotion_topapp_menu_item_bg_black=0x7f02003f;
        public static final int selector_promotion_topapp_menu_item_bg_blue=0x7f020040;
        public static final int selector_promotion_topapp_menu_item_bg_green=0x7f020041;
        public static final int selector_promotion_topapp_menu_item_bg_red=0x7f020042;
        public static final int selector_promotion_topapp_toggle_theme_black=0x7f020043;
        public static final int selector_promotion_topapp_toggle_theme_blue=0x7f020044;
        public static final int selector_promotion_topapp_toggle_theme_green=0x7f020045;
        public static final int selector_promotion_topapp_toggle_theme_red=0x7f020046;
    }
    public static final class id {
        public static final int PromotionToggleDialogCheckBox=0x7f08001c;
        public static final int PromotionToggleDialogContentLayout=0x7f08001a;
        public static final int PromotionToggleDialogMessageTextView=0x7f08001b;
        public static final int PromotionToggleDialogTitleTextView=0x7f080019;
        public static final int SplashWindowAdGifView=0x7f080017;
        public static final int SplashWindowAdLayout=0x7f080015;
        public static final int SplashWindowBgAdImageView=0x7f080016;
        public static final int SplashWindowSkipImageView=0x7f080018;
        public static final int TopAppsWebView=0x7f080014;
        public static final int dialog_full_screen=0x7f08001d;
        public static final int quit_dialog_content=0x7f08001e;
        public static final int quit_dialog_content_panel=0x7f08001f;
        public static final int quit_dialog_head_logo=0x7f080026;
        public static final int quit_promote_ads_gif_iamge=0x7f080021;
        public static final int quit_promote_ads_static_iamge=0x7f080020;
        public static final int quit_promote_bottom_layout=0x7f080022;
        public static final int quit_promote_dialog_icon_imageview=0x7f080028;
        public static final int quit_promote_dialog_title_textview=0x7f080029;
        public static final int quit_promote_head_layout=0x7f080027;
        public static final int quit_promote_left_btn=0x7f080023;
        public static final int quit_promote_middle_btn=0x7f080024;
        public static final int quit_promote_middle_layout=0x7f08002a;
        public static final int quit_promote_right_btn=0x7f080025;
    }
    public static final class layout {
        public static final int activity_promotion_topapp=0x7f030000;
        public static final int layout_promotion_splash_window_bottom_ad=0x7f030001;
        public static final int layout_promotion_splash_window_center_ad=0x7f030002;
        public static final int layout_promotion_splash_window_full_screen_ad=0x7f030003;
        public static final int layout_promotion_topapp_toggle_dialog=0x7f030004;
        public static final int layout_quit_promote_dialog_game=0x7f030005;
        public static final int layout_quit_promote_dialog_normal=0x7f030006;
    }
    public static final class string {
        public static final int notification_service=0x7f060029;
        public static final int promotion_menu_back=0x7f06002a;
        public static final int promotion_menu_exit=0x7f06002b;
        public static final int promotion_menu_setting=0x7f06002c;
        public static final int promotion_notification_tip_dailog_message=0x7f06002e;
        public static final int promotion_notification_tip_dailog_title=0x7f06002d;
        public static final int promotion_notification_title=0x7f06002f;
        public static final int quit_promote_btn_about=0x7f060026;
        public static final int quit_promote_btn_install=0x7f060024;
        public static final int quit_promote_btn_more=0x7f060025;
        public static final int quit_promote_btn_quit=0x7f060023;
        public static final int quit_promote_btn_share=0x7f060027;
        public static final int quit_promote_btn_topapps=0x7f060028;
    }
    public static final class style {
        public static final int BasicDialog=0x7f050007;
        public static final int FullScreenDialog=0x7f050008;
        public static final int MenuDialog=0x7f050005;
        public static final int PopupAnimation=0x7f050006;
    }
}
