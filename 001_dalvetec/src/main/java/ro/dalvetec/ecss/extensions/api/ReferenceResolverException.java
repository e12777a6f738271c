package ro.dalvetec.ecss.extensions.api;

/**
 * Thrown by a reference resolver that cannot resolve a reference. It tells how the failure is
 * shown: its short message, as an error or a warning, in the results panel or not, and what can
 * fix the reference.
 */
public class ReferenceResolverException extends Exception {
  /** The message shown in the place of the reference. */
  private final String shortMessage;
  /** <code>true</code> to report the failure as an error, <code>false</code> as a warning. */
  private final boolean reportAsError;
  /** <code>true</code> to show the failure in the results panel. */
  private final boolean showInResultsPanel;
  /** What can fix the reference, or <code>null</code>. */
  private final ReferenceErrorResolver errorResolver;

  /**
   * Constructor of an error shown in the results panel, with no resolver.
   *
   * @param message The message, also the short message.
   */
  public ReferenceResolverException(String message) {
    this(message, message, true, true, null);
  }

  /**
   * Constructor.
   *
   * @param message The message.
   * @param shortMessage The message shown in the place of the reference.
   * @param reportAsError <code>true</code> to report the failure as an error, <code>false</code> as
   * a warning.
   * @param showInResultsPanel <code>true</code> to show the failure in the results panel.
   * @param errorResolver What can fix the reference, or <code>null</code>.
   */
  public ReferenceResolverException(String message, String shortMessage, boolean reportAsError,
      boolean showInResultsPanel, ReferenceErrorResolver errorResolver) {
    super(message);
    this.shortMessage = shortMessage;
    this.reportAsError = reportAsError;
    this.showInResultsPanel = showInResultsPanel;
    this.errorResolver = errorResolver;
  }

  /**
   * @return What can fix the reference, or <code>null</code>.
   */
  public ReferenceErrorResolver getErrorResolver() {
    return errorResolver;
  }

  /**
   * @return The message shown in the place of the reference.
   */
  public String getShortMessage() {
    return shortMessage;
  }

  /**
   * @return <code>true</code> to report the failure as an error, <code>false</code> as a warning.
   */
  public boolean isReportAsError() {
    return reportAsError;
  }

  /**
   * @return <code>true</code> to show the failure in the results panel.
   */
  public boolean isShowInResultsPanel() {
    return showInResultsPanel;
  }
}
