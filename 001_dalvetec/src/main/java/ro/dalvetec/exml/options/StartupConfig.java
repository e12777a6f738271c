package ro.dalvetec.exml.options;

/**
 * Values handed to the application when it is started by a host rather than by its own launcher:
 * the identifier of the start and the licence key the host was given.
 */
public final class StartupConfig {

  /**
   * The single instance.
   */
  private static final StartupConfig INSTANCE = new StartupConfig();

  /**
   * The identifier of this start.
   */
  private String startupId;

  /**
   * The licence key given by the host.
   */
  private String licenseKey;

  /**
   * Singleton.
   */
  private StartupConfig() {
  }

  /**
   * @return The single instance.
   */
  public static StartupConfig getInstance() {
    return INSTANCE;
  }

  /**
   * @param startupId The identifier of this start.
   */
  public void setStartupId(String startupId) {
    this.startupId = startupId;
  }

  /**
   * @param licenseKey The licence key given by the host.
   */
  public void setLicenseKey(String licenseKey) {
    this.licenseKey = licenseKey;
  }
}
