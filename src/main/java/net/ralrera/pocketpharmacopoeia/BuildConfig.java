package net.ralrera.pocketpharmacopoeia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
