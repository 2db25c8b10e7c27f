package com.welvitor.bumpercardestruction;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher = 2131165294;
        public static int splash = 2131165307;

        private drawable() {}
    }

    public static final class id {
        public static int mainLayout = 2131230842;
        public static int progressRound = 2131230857;
        public static int splashscreen = 2131230885;

        private id() {}
    }

    public static final class layout {
        public static int play = 2131427375;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;

        private mipmap() {}
    }

    public static final class raw {
        public static int datas_zip = 2131558400;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 2131623964;

        private string() {}
    }
}
