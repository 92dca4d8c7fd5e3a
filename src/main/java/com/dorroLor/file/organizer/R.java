package com.dorroLor.file.organizer;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int ChartFilters=0x7f050000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f090000;
        public static final int whitegrey=0x7f090001;
    }
    public static final class dimen {
        public static final int padding_large=0x7f060002;
        public static final int padding_medium=0x7f060001;
        public static final int padding_small=0x7f060000;
    }
    public static final class drawable {
        public static final int bg_table_header=0x7f020000;
        public static final int bg_toolbar=0x7f020001;
        public static final int button_stateful=0x7f020002;
        public static final int ic_action_search=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int ic_status=0x7f020005;
        public static final int icon_file=0x7f020006;
        public static final int icon_folder=0x7f020007;
        public static final int icon_rules=0x7f020008;
        public static final int loader_bar=0x7f020009;
        public static final int progress_border=0x7f02000a;
        public static final int progress_outter_border=0x7f02000b;
        public static final int toolbar_button_folder=0x7f02000c;
        public static final int toolbar_button_normal=0x7f02000d;
        public static final int toolbar_button_selected=0x7f02000e;
        public static final int toolbar_button_service_start=0x7f02000f;
        public static final int toolbar_button_service_stop=0x7f020010;
        public static final int toolbar_button_settings=0x7f020011;
    }
    public static final class id {
        public static final int btnSelectFolder=0x7f0b0008;
        public static final int btnSetDestination=0x7f0b0014;
        public static final int btnSettings=0x7f0b000f;
        public static final int btnStartService=0x7f0b000d;
        public static final int btnStopService=0x7f0b000e;
        public static final int divider2=0x7f0b001b;
        public static final int horizontalScrollView=0x7f0b0000;
        public static final int imgIconFile=0x7f0b0017;
        public static final int imgIconFolder=0x7f0b0016;
        public static final int linButtonBorder=0x7f0b0007;
        public static final int linColumns=0x7f0b0001;
        public static final int linFooterColumns=0x7f0b0006;
        public static final int linPreferencesHeader=0x7f0b001e;
        public static final int linProgressBar=0x7f0b0020;
        public static final int linProgressDetails=0x7f0b0022;
        public static final int lstFileList=0x7f0b0005;
        public static final int lstFileStats=0x7f0b000b;
        public static final int lstHomeOptions=0x7f0b0010;
        public static final int txtActivityTitle=0x7f0b001f;
        public static final int txtCol1=0x7f0b001c;
        public static final int txtCol2=0x7f0b0018;
        public static final int txtCol3=0x7f0b0019;
        public static final int txtCol4=0x7f0b001a;
        public static final int txtCol5=0x7f0b001d;
        public static final int txtDestinationFolder=0x7f0b0013;
        public static final int txtDetails=0x7f0b0023;
        public static final int txtHeaderCol1=0x7f0b0009;
        public static final int txtHeaderCol2=0x7f0b0002;
        public static final int txtHeaderCol3=0x7f0b0003;
        public static final int txtHeaderCol4=0x7f0b0004;
        public static final int txtHomeTitle=0x7f0b000c;
        public static final int txtNoRecords=0x7f0b000a;
        public static final int txtProgressBar=0x7f0b0021;
        public static final int txtRulesTitle=0x7f0b0011;
        public static final int spinAction=0x7f0b0012;
        public static final int spinSubFolderPattern=0x7f0b0015;
        public static final int menu_clearlog=0x7f0b0026;
        public static final int menu_deleteAll=0x7f0b0024;
        public static final int menu_settings=0x7f0b0025;
    }
    public static final class layout {
        public static final int activity_filelist=0x7f030000;
        public static final int activity_filestats=0x7f030001;
        public static final int activity_home=0x7f030002;
        public static final int activity_rules=0x7f030003;
        public static final int list_items_filelist=0x7f030004;
        public static final int list_items_filestats=0x7f030005;
        public static final int list_items_home=0x7f030006;
        public static final int media_preferences_view=0x7f030007;
        public static final int progress_bar=0x7f030008;
        public static final int splash=0x7f030009;
    }
    public static final class menu {
        public static final int activity_file_manager=0x7f0a0000;
        public static final int activity_reports=0x7f0a0001;
        public static final int splash=0x7f0a0002;
    }
    public static final class raw {
        public static final int changelog=0x7f040000;
    }
    public static final class string {
        public static final int ShareBody=0x7f070007;
        public static final int ShareSubject=0x7f070006;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070001;
        public static final int menu_clearlog=0x7f070008;
        public static final int menu_deleteAll=0x7f070004;
        public static final int menu_refresh=0x7f070003;
        public static final int menu_settings=0x7f070002;
        public static final int title_activity_splash_screen=0x7f070009;
        public static final int title_activity_stats=0x7f070005;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
        public static final int Theme_Transparent=0x7f080001;
        public static final int dialog_light=0x7f080002;
    }
}
