package evdetec.misukix2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int explo_logo=0x7f020000;
        public static final int explo_logo_t=0x7f020001;
        public static final int help=0x7f020002;
    }
    public static final class id {
        public static final int cubies333=0x7f07000d;
        public static final int cubies444=0x7f07000e;
        public static final int cubies555=0x7f07000f;
        public static final int exit=0x7f070019;
        public static final int group1=0x7f07000b;
        public static final int help=0x7f070017;
        public static final int helpclosebuttde=0x7f070005;
        public static final int helpclosebutten=0x7f07000a;
        public static final int imageView1=0x7f070003;
        public static final int imageView2=0x7f070008;
        public static final int mineslarge=0x7f070013;
        public static final int minesmiddle=0x7f070012;
        public static final int minessmall=0x7f070011;
        public static final int newgame=0x7f070018;
        public static final int numberofcubies=0x7f07000c;
        public static final int numberofmines=0x7f070010;
        public static final int scrollView1=0x7f070000;
        public static final int setup=0x7f070014;
        public static final int showstartscreen=0x7f070016;
        public static final int soundandvibs=0x7f070015;
        public static final int textView1=0x7f070001;
        public static final int textView2=0x7f070002;
        public static final int textView3=0x7f070004;
        public static final int textView4=0x7f070007;
        public static final int textView5=0x7f070009;
        public static final int textView6=0x7f070006;
    }
    public static final class layout {
        public static final int help=0x7f030000;
    }
    public static final class menu {
        public static final int menu=0x7f060000;
    }
    public static final class raw {
        public static final int ohno=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050001;
        public static final int menu_settings=0x7f050002;
    }
}
