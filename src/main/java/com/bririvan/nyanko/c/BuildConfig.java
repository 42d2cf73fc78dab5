package com.bririvan.nyanko.c;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
