package g3.example;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "g3.cropphoto.photocrop.cutbackground.photoeditor";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "15.0";
  // Field from default config.
  public static final int VERSION_CODE = 15;
}
