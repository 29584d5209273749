package com.ng.ngrecorderfree;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
