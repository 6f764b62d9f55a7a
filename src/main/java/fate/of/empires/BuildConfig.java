package fate.of.empires;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "fate.of.empires.free";
    public static final String BUILD_TYPE = "free";
  public static final String FLAVOR = "google";
    public static final int VERSION_CODE = 236;
    public static final String VERSION_NAME = "1.3.1f";
}
