package com.dalderia.videomaker.animationvideomaker.moviemaker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalderia.videomaker.animationvideomaker.moviemaker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.3";
  public static final String MAIN_BASE_URL = "http://api.example/";
  public static final boolean isShowAds = true;
  public static final String bannerID = "ca-app-pub-0000000000000000/0000000001";
  public static final String interstrialID = "ca-app-pub-0000000000000000/0000000002";
  public static final String nativeID = "ca-app-pub-0000000000000000/0000000003";
  public static final String rewardVideoID = "ca-app-pub-0000000000000000/0000000004";
}
