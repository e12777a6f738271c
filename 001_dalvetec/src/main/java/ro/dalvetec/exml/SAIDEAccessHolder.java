package ro.dalvetec.exml;

/**
 * Installs the editor access of the standalone application.
 */
public final class SAIDEAccessHolder {

  /**
   * Static access only.
   */
  private SAIDEAccessHolder() {
  }

  /**
   * @param access The editor access; code that asks the {@link ApplicationContext} gets it.
   */
  public static void setInstance(SAIDEAccess access) {
    ApplicationContext.setInstance(access);
  }
}
