package com.galvivan.japaneseword;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static final int syncFrequency=2130903040;
        public static final int syncFrequencyValues=2130903041;
    }

    public static final class color {
        private color() {}

        public static final int aqua=2131099677;
        public static final int arrows=2131099678;
        public static final int arrowsdarker=2131099679;
        public static final int black=2131099684;
        public static final int blue=2131099685;
        public static final int disabledarrow=2131099713;
        public static final int fuchsia=2131099718;
        public static final int gray=2131099719;
        public static final int green=2131099720;
        public static final int lime=2131099723;
        public static final int maroon=2131099724;
        public static final int mdtp_accent_color=2131099737;
        public static final int mdtp_accent_color_dark=2131099738;
        public static final int navy=2131099778;
        public static final int olive=2131099782;
        public static final int playbutton=2131099783;
        public static final int purple=2131099792;
        public static final int purple_200=2131099793;
        public static final int purple_500=2131099794;
        public static final int purple_700=2131099795;
        public static final int red=2131099796;
        public static final int silver=2131099803;
        public static final int teal=2131099810;
        public static final int teal_200=2131099811;
        public static final int teal_700=2131099812;
        public static final int white=2131099815;
        public static final int yellow=2131099816;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin=2131165265;
        public static final int activity_vertical_margin=2131165266;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_arrow_back_white_36dp=2131230831;
        public static final int ic_arrow_forward_white_36dp=2131230832;
        public static final int ic_launcher_background=2131230833;
        public static final int ic_launcher_foreground=2131230834;
        public static final int ic_play_arrow_white_36dp=2131230835;
        public static final int ic_settings_white_36dp=2131230836;
        public static final int ic_share_white_36dp=2131230837;
        public static final int ic_volume_up_white_36dp=2131230838;
        public static final int shape=2131230855;
        public static final int shape_title_calendar=2131230856;
        public static final int shape_type=2131230857;
    }

    public static final class id {
        private id() {}

        public static final int action_settings=2131296320;
        public static final int action_share=2131296321;
        public static final int adView=2131296325;
        public static final int backbutton=2131296347;
        public static final int container1=2131296386;
        public static final int container4=2131296387;
        public static final int container5=2131296388;
        public static final int container56=2131296389;
        public static final int containerAds=2131296390;
        public static final int containerButtonsFooter=2131296391;
        public static final int dateContainer=2131296400;
        public static final int dateDay=2131296401;
        public static final int dateMonth=2131296402;
        public static final int dateYear=2131296403;
        public static final int example=2131296439;
        public static final int home_layout=2131296457;
        public static final int localTranslation=2131296485;
        public static final int nameword=2131296496;
        public static final int nextbutton=2131296500;
        public static final int playSentence=2131296520;
        public static final int playword=2131296521;
        public static final int separatorLine=2131296552;
        public static final int toolbar=2131296613;
        public static final int translation=2131296618;
        public static final int transliteratedsentence=2131296619;
        public static final int transliteratedword=2131296620;
        public static final int typeword=2131296622;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main=2131492892;
        public static final int activity_settings=2131492893;
        public static final int checkbox_preference=2131492897;
        public static final int custom_checkbox=2131492898;
        public static final int preferences_category=2131492924;
        public static final int settings_toolbar=2131492928;
    }

    public static final class menu {
        private menu() {}

        public static final int menu_main=2131558400;
        public static final int settings=2131558401;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher=2131623936;
        public static final int white=2131623937;
    }

    public static final class string {
        private string() {}

        public static final int action_settings=2131689499;
        public static final int action_share=2131689500;
        public static final int app_name=2131689502;
        public static final int desc_d_not_set=2131689522;
        public static final int desc_daily_not=2131689523;
        public static final int desc_notif=2131689524;
        public static final int hello_world=2131689528;
        public static final int menu_settings=2131689560;
        public static final int pref_send_report=2131689571;
        public static final int pref_send_report_summary=2131689572;
        public static final int pref_sync_frequency=2131689573;
        public static final int pref_sync_frequency_summary=2131689574;
        public static final int pref_update_setting=2131689575;
        public static final int pref_user_name=2131689576;
        public static final int pref_user_name_summary=2131689577;
        public static final int pref_user_profile=2131689578;
        public static final int title_activity_main=2131689588;
        public static final int title_d_not_set=2131689589;
        public static final int title_daily_not=2131689590;
        public static final int title_notif=2131689591;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme=2131755013;
        public static final int MyActionBar=2131755170;
        public static final int Theme_AppTheme=2131755281;
        public static final int Theme_MyAppTheme_ActionBar_TitleTextStyle=2131755283;
        public static final int Theme_NorwegianWotd=2131755284;
    }

    public static final class xml {
        private xml() {}

        public static final int backup_rules=2131886080;
        public static final int data_extraction_rules=2131886081;
        public static final int settings=2131886083;
    }
}
