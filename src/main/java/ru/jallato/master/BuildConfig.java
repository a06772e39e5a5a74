package ru.jallato.master;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "ru.jallato.master";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 14;

  public static final String VERSION_NAME = "1.4.0";

  public static final String BASE_URL = "https://workshop.example/";
}
