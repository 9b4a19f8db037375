package com.norvomex.gems.witch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
