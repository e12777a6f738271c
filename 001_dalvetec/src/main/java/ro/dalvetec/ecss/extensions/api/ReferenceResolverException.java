package ro.dalvetec.ecss.extensions.api;

/**
 * The reference resolver exception.
 */
public class ReferenceResolverException extends Exception {
  /**
   * Constructor.
   */
  public ReferenceResolverException(String message) {
    super(message);
  }

  /**
   * Gets the error resolver.
   */
  public String getErrorResolver() {
    return null;
  }

  /**
   * Gets the short message.
   */
  public String getShortMessage() {
    return null;
  }

  /**
   * Tells if report as error.
   */
  public boolean isReportAsError() {
    return false;
  }

  /**
   * Tells if show in results panel.
   */
  public boolean isShowInResultsPanel() {
    return false;
  }
}
