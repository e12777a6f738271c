package ro.dalvetec.exml.plugin;

/**
 * Thrown when the licence does not cover a plug-in.
 */
public class PluginLicensingException extends RuntimeException {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * @param message Why the licence does not cover the plug-in.
   */
  public PluginLicensingException(String message) {
    super(message);
  }
}
