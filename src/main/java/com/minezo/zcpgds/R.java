package com.minezo.zcpgds;

public final class R {

    public static final class string {
        public static final int done = 2130837505;
        public static final int go = 2130837506;
        public static final int next = 2130837507;
        public static final int search = 2130837508;
        public static final int send = 2130837509;
        public static final int app_name = 2130837504;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130771968;
    }
}
