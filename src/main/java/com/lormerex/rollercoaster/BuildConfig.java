package com.lormerex.rollercoaster;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
