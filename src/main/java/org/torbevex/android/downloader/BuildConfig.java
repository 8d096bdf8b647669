package org.torbevex.android.downloader;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "org.torbevex.android.downloader";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "";
    public final static int VERSION_CODE = 101;
    public final static String VERSION_NAME = "1.0.1";
    public final static boolean DEBUG_FLAG = false;
    public final static String HASH_KEY_1 = "37a29553741cb1a98b99e60d1b14c1b3";
    public final static String HASH_KEY_2 = "-2d6a75a3423434f0a7630f3cc0f80491";
    public final static String HASH_KEY_3 = "-1be3e630288ad962a5830796b9ab73ec";
    public final static String HASH_KEY_4 = "-6027eb8c29ed7bbd6eccd0095fade671";
    public final static String HASH_KEY_5 = "-b534062d7ee0eb484aadbfb5a1876f8";
    public final static String HASH_KEY_6 = "-7e139df29dcc0f62807f3f7f1a288009";
    public final static String HASH_KEY_7 = "7ed75866e09c6fbc3de56c8a76ffb634";
}
