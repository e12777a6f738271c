package ro.dalvetec.ecss.dita;

/**
 * Metadata about the target title info for DITA docs.
 */
public class TargetTitleInfo {
  /**
   * The title found in the target file.
   */
  public final String title;
  /**
   * Flag to indicate if the title is to be rendered enabled or disabled.
   */
  private boolean enabled = true;
  /**
   * Constructor.
   * @param title The title found.
   * @param isEnabled If the title is enabled.
   */
  public TargetTitleInfo(final String title, boolean isEnabled) {
    super();
    // The title is fixed after construction and may be null. Only the enabled flag can change
    // later.
    this.title = title;
    this.enabled = isEnabled;
  }
  
  /**
   * Sets state to the target title
   * @param isEnabled the flag value
   */
  public void setEnabled(boolean isEnabled) {
    this.enabled = isEnabled;
  }
  
  /**
   * Get enabled state of the target title
   * @return the flag value
   */
  public boolean isEnabled() {
    return this.enabled;
  }

  @Override
  public String toString() {
    // The enabled state is not included.
    return "Target title Info: " + title ;
  }
}
