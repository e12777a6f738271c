package ro.dalvetec.exml.workspace.impl.options;

/**
 * The options storage impl.
 */
public class OptionsStorageImpl {
  /** The options doctype prefix. */
  private String optionsDoctypePrefix;

  /**
   * Set options doctype prefix.
   * @param text The text.
   */
  public void setOptionsDoctypePrefix(String text) {
    this.optionsDoctypePrefix = text;
  }
}
