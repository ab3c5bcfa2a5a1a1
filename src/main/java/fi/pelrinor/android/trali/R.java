package fi.pelrinor.android.trali;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
    }
    public static final class color {
        public static final int black = 0x7f020000;
        public static final int light_green = 0x7f020001;
        public static final int white = 0x7f020002;
    }
    public static final class dimen {
        public static final int menu_button_margin = 0x7f030000;
    }
    public static final class drawable {
        public static final int green_on320 = 0x7f040000;
        public static final int icon = 0x7f040001;
        public static final int off320 = 0x7f040002;
        public static final int red_on320 = 0x7f040003;
        public static final int yellow_on320 = 0x7f040004;
    }
    public static final class id {
        public static final int LinearLayout1 = 0x7f050000;
        public static final int TextView01 = 0x7f050001;
        public static final int TextView02 = 0x7f050002;
        public static final int american_sequence_radio = 0x7f050003;
        public static final int button1 = 0x7f050004;
        public static final int european_sequence_radio = 0x7f050005;
        public static final int greenTimeField = 0x7f050006;
        public static final int green_light = 0x7f050007;
        public static final int light = 0x7f050008;
        public static final int mainLayout = 0x7f050009;
        public static final int normalLightsButton = 0x7f05000a;
        public static final int radioGroup1 = 0x7f05000b;
        public static final int redTimeField = 0x7f05000c;
        public static final int red_light = 0x7f05000d;
        public static final int saveButton = 0x7f05000e;
        public static final int settingsButton = 0x7f05000f;
        public static final int simple_sequence_radio = 0x7f050010;
        public static final int textView1 = 0x7f050011;
        public static final int textView3 = 0x7f050012;
        public static final int timeField = 0x7f050013;
        public static final int yellowTimeField = 0x7f050014;
        public static final int yellow_light = 0x7f050015;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f060000;
    }
    public static final class layout {
        public static final int light_settings = 0x7f070000;
        public static final int light_time_dialog = 0x7f070001;
        public static final int main = 0x7f070002;
        public static final int one_light = 0x7f070003;
        public static final int sequence_dialog = 0x7f070004;
        public static final int three_lights = 0x7f070005;
    }
    public static final class string {
        public static final int adjust_timings_header = 0x7f080000;
        public static final int american_sequence = 0x7f080001;
        public static final int app_name = 0x7f080002;
        public static final int application_description = 0x7f080003;
        public static final int cancel_button_text = 0x7f080004;
        public static final int common_google_play_services_unknown_issue = 0x7f080005;
        public static final int crosswalk_lights = 0x7f080006;
        public static final int european_sequence = 0x7f080007;
        public static final int exit_button_text = 0x7f080008;
        public static final int green_light = 0x7f080009;
        public static final int green_light_time = 0x7f08000a;
        public static final int hello = 0x7f08000b;
        public static final int help_button_text = 0x7f08000c;
        public static final int in_seconds = 0x7f08000d;
        public static final int invalid_number_toast_text = 0x7f08000e;
        public static final int light_settings_button_text = 0x7f08000f;
        public static final int normal_lights = 0x7f080010;
        public static final int one_light_button_text = 0x7f080011;
        public static final int red_light = 0x7f080012;
        public static final int red_light_time = 0x7f080013;
        public static final int resume_button_text = 0x7f080014;
        public static final int s1 = 0x7f080015;
        public static final int s2 = 0x7f080016;
        public static final int s3 = 0x7f080017;
        public static final int s4 = 0x7f080018;
        public static final int s5 = 0x7f080019;
        public static final int s6 = 0x7f08001a;
        public static final int s7 = 0x7f08001b;
        public static final int save_light_settings_button_text = 0x7f08001c;
        public static final int sequence_description = 0x7f08001d;
        public static final int sequence_title = 0x7f08001e;
        public static final int simple_sequence = 0x7f08001f;
        public static final int three_lights_button_text = 0x7f080020;
        public static final int yellow_light = 0x7f080021;
        public static final int yellow_light_time = 0x7f080022;
    }
    public static final class style {
        public static final int Theme_IAPTheme = 0x7f090000;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = { 0x7f010000, 0x7f010001, 0x7f010002 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
    }
}
