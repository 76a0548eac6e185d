package com.google.android.gms.appindexing;

public final class R {

	public static final class attr {
		public static final int buttonSize = 2130772048;
		public static final int circleCrop = 2130772028;
		public static final int colorScheme = 2130772049;
		public static final int imageAspectRatio = 2130772027;
		public static final int imageAspectRatioAdjust = 2130772026;
		public static final int scopeUris = 2130772050;
	}

	public static final class color {
		public static final int common_action_bar_splitter = 2131427377;
		public static final int common_google_signin_btn_text_dark = 2131427491;
		public static final int common_google_signin_btn_text_dark_default = 2131427382;
		public static final int common_google_signin_btn_text_dark_disabled = 2131427383;
		public static final int common_google_signin_btn_text_dark_focused = 2131427384;
		public static final int common_google_signin_btn_text_dark_pressed = 2131427385;
		public static final int common_google_signin_btn_text_light = 2131427492;
		public static final int common_google_signin_btn_text_light_default = 2131427386;
		public static final int common_google_signin_btn_text_light_disabled = 2131427387;
		public static final int common_google_signin_btn_text_light_focused = 2131427388;
		public static final int common_google_signin_btn_text_light_pressed = 2131427389;
		public static final int common_plus_signin_btn_text_dark = 2131427493;
		public static final int common_plus_signin_btn_text_dark_default = 2131427390;
		public static final int common_plus_signin_btn_text_dark_disabled = 2131427391;
		public static final int common_plus_signin_btn_text_dark_focused = 2131427392;
		public static final int common_plus_signin_btn_text_dark_pressed = 2131427393;
		public static final int common_plus_signin_btn_text_light = 2131427494;
		public static final int common_plus_signin_btn_text_light_default = 2131427394;
		public static final int common_plus_signin_btn_text_light_disabled = 2131427395;
		public static final int common_plus_signin_btn_text_light_focused = 2131427396;
		public static final int common_plus_signin_btn_text_light_pressed = 2131427397;
	}

	public static final class dimen {
	}

	public static final class drawable {
		public static final int common_full_open_on_phone = 2130837674;
		public static final int common_google_signin_btn_icon_dark = 2130837675;
		public static final int common_google_signin_btn_icon_dark_disabled = 2130837676;
		public static final int common_google_signin_btn_icon_dark_focused = 2130837677;
		public static final int common_google_signin_btn_icon_dark_normal = 2130837678;
		public static final int common_google_signin_btn_icon_dark_pressed = 2130837679;
		public static final int common_google_signin_btn_icon_light = 2130837680;
		public static final int common_google_signin_btn_icon_light_disabled = 2130837681;
		public static final int common_google_signin_btn_icon_light_focused = 2130837682;
		public static final int common_google_signin_btn_icon_light_normal = 2130837683;
		public static final int common_google_signin_btn_icon_light_pressed = 2130837684;
		public static final int common_google_signin_btn_text_dark = 2130837685;
		public static final int common_google_signin_btn_text_dark_disabled = 2130837686;
		public static final int common_google_signin_btn_text_dark_focused = 2130837687;
		public static final int common_google_signin_btn_text_dark_normal = 2130837688;
		public static final int common_google_signin_btn_text_dark_pressed = 2130837689;
		public static final int common_google_signin_btn_text_light = 2130837690;
		public static final int common_google_signin_btn_text_light_disabled = 2130837691;
		public static final int common_google_signin_btn_text_light_focused = 2130837692;
		public static final int common_google_signin_btn_text_light_normal = 2130837693;
		public static final int common_google_signin_btn_text_light_pressed = 2130837694;
		public static final int common_ic_googleplayservices = 2130837695;
		public static final int common_plus_signin_btn_icon_dark = 2130837696;
		public static final int common_plus_signin_btn_icon_dark_disabled = 2130837697;
		public static final int common_plus_signin_btn_icon_dark_focused = 2130837698;
		public static final int common_plus_signin_btn_icon_dark_normal = 2130837699;
		public static final int common_plus_signin_btn_icon_dark_pressed = 2130837700;
		public static final int common_plus_signin_btn_icon_light = 2130837701;
		public static final int common_plus_signin_btn_icon_light_disabled = 2130837702;
		public static final int common_plus_signin_btn_icon_light_focused = 2130837703;
		public static final int common_plus_signin_btn_icon_light_normal = 2130837704;
		public static final int common_plus_signin_btn_icon_light_pressed = 2130837705;
		public static final int common_plus_signin_btn_text_dark = 2130837706;
		public static final int common_plus_signin_btn_text_dark_disabled = 2130837707;
		public static final int common_plus_signin_btn_text_dark_focused = 2130837708;
		public static final int common_plus_signin_btn_text_dark_normal = 2130837709;
		public static final int common_plus_signin_btn_text_dark_pressed = 2130837710;
		public static final int common_plus_signin_btn_text_light = 2130837711;
		public static final int common_plus_signin_btn_text_light_disabled = 2130837712;
		public static final int common_plus_signin_btn_text_light_focused = 2130837713;
		public static final int common_plus_signin_btn_text_light_normal = 2130837714;
		public static final int common_plus_signin_btn_text_light_pressed = 2130837715;
	}

	public static final class id {
		public static final int adjust_height = 2131492887;
		public static final int adjust_width = 2131492888;
		public static final int auto = 2131492896;
		public static final int dark = 2131492897;
		public static final int icon_only = 2131492893;
		public static final int light = 2131492898;
		public static final int none = 2131492882;
		public static final int standard = 2131492894;
		public static final int wide = 2131492895;
	}

	public static final class integer {
		public static final int google_play_services_version = 2131558400;
	}

	public static final class layout {
	}

	public static final class raw {
	}

	public static final class string {
		public static final int auth_google_play_services_client_facebook_display_name = 2131165664;
		public static final int auth_google_play_services_client_google_display_name = 2131165665;
		public static final int common_google_play_services_api_unavailable_text = 2131165184;
		public static final int common_google_play_services_enable_button = 2131165185;
		public static final int common_google_play_services_enable_text = 2131165186;
		public static final int common_google_play_services_enable_title = 2131165187;
		public static final int common_google_play_services_install_button = 2131165188;
		public static final int common_google_play_services_install_text_phone = 2131165189;
		public static final int common_google_play_services_install_text_tablet = 2131165190;
		public static final int common_google_play_services_install_title = 2131165191;
		public static final int common_google_play_services_invalid_account_text = 2131165192;
		public static final int common_google_play_services_invalid_account_title = 2131165193;
		public static final int common_google_play_services_network_error_text = 2131165194;
		public static final int common_google_play_services_network_error_title = 2131165195;
		public static final int common_google_play_services_notification_ticker = 2131165196;
		public static final int common_google_play_services_restricted_profile_text = 2131165197;
		public static final int common_google_play_services_restricted_profile_title = 2131165198;
		public static final int common_google_play_services_sign_in_failed_text = 2131165199;
		public static final int common_google_play_services_sign_in_failed_title = 2131165200;
		public static final int common_google_play_services_unknown_issue = 2131165201;
		public static final int common_google_play_services_unsupported_text = 2131165202;
		public static final int common_google_play_services_unsupported_title = 2131165203;
		public static final int common_google_play_services_update_button = 2131165204;
		public static final int common_google_play_services_update_text = 2131165205;
		public static final int common_google_play_services_update_title = 2131165206;
		public static final int common_google_play_services_updating_text = 2131165207;
		public static final int common_google_play_services_updating_title = 2131165208;
		public static final int common_google_play_services_wear_update_text = 2131165209;
		public static final int common_open_on_phone = 2131165210;
		public static final int common_signin_button_text = 2131165211;
		public static final int common_signin_button_text_long = 2131165212;
	}

	public static final class style {
	}

	public static final class styleable {
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
		public static final int[] LoadingImageView = { 2130772026, 2130772027, 2130772028 };
		public static final int[] SignInButton = { 2130772048, 2130772049, 2130772050 };
	}
}
