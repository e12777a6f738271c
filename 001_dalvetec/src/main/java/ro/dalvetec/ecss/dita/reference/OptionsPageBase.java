package ro.dalvetec.ecss.dita.reference;

/**
 * The options page base.
 */
public class OptionsPageBase {
  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public OptionsPageBase(String text) {
    this.text = text;
  }

  /**
   * Constructor.
   */
  public OptionsPageBase() {
  }

  /**
   * Gets the help page id.
   */
  public String getHelpPageID() {
    return text;
  }

  /**
   * Gets the preference key.
   */
  protected String getPreferenceKey() {
    return text;
  }
}
