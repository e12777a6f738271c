package ro.dalvetec.ecss.component.editor.heavy;

/**
 * The error component.
 */
public class ErrorComponent {
  /** The text. */
  private String text;

  /** The text2. */
  private String text2;

  /**
   * Constructor.
   */
  public ErrorComponent(String text, String text2) {
    this.text = text;
    this.text2 = text2;
  }

  /** The error message. */
  private String errorMessage;

  /**
   * Sets the error message.
   */
  public void setErrorMessage(String text) {
    this.errorMessage = text;
  }
}
