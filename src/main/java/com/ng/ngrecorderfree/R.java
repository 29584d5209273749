package com.ng.ngrecorderfree;

public final class R {
    public static final class array {
        public static final int inputvalues=0x7f070005;
        public static final int menu=0x7f070006;
        public static final int updateInterval=0x7f070000;
        public static final int updateIntervalValues=0x7f070001;
        public static final int updateIntervalValuesdays=0x7f070008;
        public static final int updateIntervalValuesquality=0x7f070003;
        public static final int updateIntervaldays=0x7f070007;
        public static final int updateIntervalquality=0x7f070002;
        public static final int updateinput=0x7f070004;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class drawable {
        public static final int android=0x7f020000;
        public static final int arrow=0x7f020001;
        public static final int arrowsmall=0x7f020002;
        public static final int backward=0x7f020003;
        public static final int buttongreensmall=0x7f020004;
        public static final int buttongreysmall=0x7f020005;
        public static final int colorprogress=0x7f020006;
        public static final int fadein=0x7f020007;
        public static final int fadeout=0x7f020008;
        public static final int folderlistls2=0x7f020009;
        public static final int folderlistlspressed2=0x7f02000a;
        public static final int forward=0x7f02000b;
        public static final int gradient_bg=0x7f02000c;
        public static final int gradient_bg_hover=0x7f02000d;
        public static final int i=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
        public static final int icon=0x7f020010;
        public static final int icon_bookmark=0x7f020011;
        public static final int icon_delete=0x7f020012;
        public static final int icon_more=0x7f020013;
        public static final int icon_preferences=0x7f020014;
        public static final int icon_save=0x7f020015;
        public static final int icon_search=0x7f020016;
        public static final int icon_share=0x7f020017;
        public static final int image_bg=0x7f020018;
        public static final int incoming=0x7f020019;
        public static final int infohover=0x7f02001a;
        public static final int list_selector=0x7f02001b;
        public static final int loadingscreenbg=0x7f02001c;
        public static final int lock=0x7f02001d;
        public static final int lockempty=0x7f02001e;
        public static final int mic=0x7f02001f;
        public static final int mic1=0x7f020020;
        public static final int mic10=0x7f020021;
        public static final int mic2=0x7f020022;
        public static final int mic3=0x7f020023;
        public static final int mic4=0x7f020024;
        public static final int mic5=0x7f020025;
        public static final int mic6=0x7f020026;
        public static final int mic7=0x7f020027;
        public static final int mic8=0x7f020028;
        public static final int mic9=0x7f020029;
        public static final int offsmall=0x7f02002a;
        public static final int onsmall=0x7f02002b;
        public static final int outgoing=0x7f02002c;
        public static final int pause=0x7f02002d;
        public static final int play=0x7f02002e;
        public static final int playpause=0x7f02002f;
        public static final int recordicon=0x7f020030;
        public static final int recordicon3=0x7f020031;
        public static final int recordicon3green=0x7f020032;
        public static final int recordicon3rec=0x7f020033;
        public static final int recordicon3white=0x7f020034;
        public static final int recordicongreen=0x7f020035;
        public static final int recordiconwhite=0x7f020036;
        public static final int recredcall=0x7f020037;
        public static final int recwhitecall=0x7f020038;
        public static final int selector=0x7f020039;
        public static final int settingss=0x7f02003a;
        public static final int settingsshover=0x7f02003b;
        public static final int stop=0x7f02003c;
        public static final int switchoffs=0x7f02003d;
        public static final int switchons=0x7f02003e;
        public static final int tile=0x7f02003f;
    }
    public static final class id {
        public static final int Button01=0x7f08001b;
        public static final int ImageButton01=0x7f080018;
        public static final int RelativeLayout1=0x7f080011;
        public static final int SeekBar1=0x7f08000a;
        public static final int TextView1=0x7f080016;
        public static final int ad=0x7f080000;
        public static final int artist=0x7f080004;
        public static final int bluetoothstate=0x7f080027;
        public static final int btnCancel=0x7f080023;
        public static final int button1=0x7f080015;
        public static final int discoverableduration=0x7f080028;
        public static final int duration=0x7f080005;
        public static final int filename=0x7f080009;
        public static final int imageButton1=0x7f080012;
        public static final int imageButton2=0x7f080013;
        public static final int imageButton3=0x7f080014;
        public static final int imageButton4=0x7f080017;
        public static final int imageButton5=0x7f08001a;
        public static final int imageView1=0x7f080006;
        public static final int imagelock=0x7f080008;
        public static final int list=0x7f080024;
        public static final int list_image=0x7f080002;
        public static final int loading=0x7f080019;
        public static final int menu_backward=0x7f08001e;
        public static final int menu_forward=0x7f080020;
        public static final int menu_headset=0x7f08001d;
        public static final int menu_playpause=0x7f08001f;
        public static final int menu_speaker=0x7f08001c;
        public static final int pb_progressbar=0x7f08000e;
        public static final int poptxt=0x7f080021;
        public static final int proversion=0x7f080022;
        public static final int seekBar1=0x7f08000c;
        public static final int settings_text_view=0x7f080025;
        public static final int text1=0x7f080026;
        public static final int textView1=0x7f08000b;
        public static final int textView12=0x7f080007;
        public static final int textView2=0x7f08000d;
        public static final int thumbnail=0x7f080001;
        public static final int title=0x7f080003;
        public static final int turnondiscoverable=0x7f080029;
        public static final int tv_loadingtext=0x7f08000f;
        public static final int tv_progress=0x7f080010;
    }
    public static final class layout {
        public static final int a=0x7f030000;
        public static final int list_row=0x7f030001;
        public static final int list_row2=0x7f030002;
        public static final int list_view_recordes=0x7f030003;
        public static final int loadingscreen=0x7f030004;
        public static final int main=0x7f030005;
        public static final int menu=0x7f030006;
        public static final int popup=0x7f030007;
        public static final int report=0x7f030008;
        public static final int settings=0x7f030009;
        public static final int songs=0x7f03000a;
        public static final int test=0x7f03000b;
    }
    public static final class string {
        public static final int app_name=0x7f050003;
        public static final int empty_dir=0x7f050004;
        public static final int ga_appName=0x7f050001;
        public static final int ga_trackingId=0x7f050000;
        public static final int hello=0x7f050002;
        public static final int popup=0x7f050005;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
