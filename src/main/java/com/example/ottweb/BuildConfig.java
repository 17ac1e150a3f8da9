package com.example.ottweb;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
