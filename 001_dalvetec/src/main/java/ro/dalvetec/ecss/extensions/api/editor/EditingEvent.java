package ro.dalvetec.ecss.extensions.api.editor;

/**
 * The editing event.
 */
public class EditingEvent {
  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public EditingEvent(String text) {
    this.text = text;
  }

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public EditingEvent(String text, boolean flag) {
    this.text = text;
    this.flag = flag;
  }
}
