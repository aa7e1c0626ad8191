package ch.garrenia.zeiterfassung;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ch.example.northwind_intranet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "northwindLive";
  public static final int VERSION_CODE = 14448;
  public static final String VERSION_NAME = "v1.8.60";
  public static final String FLAVOR_target = "live";
  public static final String FLAVOR_customer = "northwind";
  public static final boolean UPDATE_CHECK_ENABLED = true;
}
