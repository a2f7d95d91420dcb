package com.ixderex.radiosongs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixderex.radiosongs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.7";
  public static final String ADDVIEWS = "http://www.radio-api.example/indianfm/malayalamfmapi/v1.1/addviews.php?postid=";
  public static final String API_URL = "http://www.radio-api.example/indianfm/malayalamfmapi/v1.1/";
  public static final String ERRORMAIL = "http://www.radio-api.example/indianfm/malayalamfmapi/v1.1/404mail.php";
}
