package com.almero.app.test_menu.apps;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int BtnStart=0x7f050003;
        public static final int BtnStop=0x7f050004;
        public static final int FreqEditText=0x7f050001;
        public static final int FreqTextView=0x7f050000;
        public static final int SpnAnt=0x7f050002;
        public static final int TxtNetBERInfo=0x7f050005;
    }
    public static final class layout {
        public static final int tdmb_test_netber=0x7f030000;
    }
    public static final class string {
        public static final int TDMBTestNetBERFreq=0x7f040002;
        public static final int TDMBTestStartNetBER=0x7f040003;
        public static final int TDMBTestStopNetBER=0x7f040004;
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
