package net.galrania.jjhwdcwbl;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
