package br.com.belratia.sp;

public final class BuildConfig {
    public static final long _BUILDINFO_TIMESTAMP = 1713187885928L;
    public static final String APPLICATION_ID = "br.com.belratia.sp";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 861;
    public static final String VERSION_NAME = "1.1.1";
}
