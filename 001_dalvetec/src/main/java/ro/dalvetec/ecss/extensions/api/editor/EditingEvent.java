package ro.dalvetec.ecss.extensions.api.editor;

/**
 * What an in-place editor tells its listeners when its value is committed or its editing stops:
 * the value edited, and whether it is valid (an invalid value is not committed).
 */
public class EditingEvent {
  /** The value edited. */
  private final String newValue;

  /** <code>true</code> when the value may be committed. */
  private final boolean valid;

  /**
   * Constructor of the event of a valid value.
   *
   * @param newValue The value edited.
   */
  public EditingEvent(String newValue) {
    this(newValue, true);
  }

  /**
   * Constructor.
   *
   * @param newValue The value edited.
   * @param valid <code>true</code> when the value may be committed.
   */
  public EditingEvent(String newValue, boolean valid) {
    this.newValue = newValue;
    this.valid = valid;
  }

  /**
   * @return The value edited.
   */
  public String getNewValue() {
    return newValue;
  }

  /**
   * @return <code>true</code> when the value may be committed.
   */
  public boolean isValid() {
    return valid;
  }
}
