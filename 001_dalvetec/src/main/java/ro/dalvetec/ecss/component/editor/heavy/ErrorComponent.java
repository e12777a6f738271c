package ro.dalvetec.ecss.component.editor.heavy;

/**
 * The error component.
 */
public class ErrorComponent {
  /** The error message. */
  private String errorMessage;

  /**
   * Sets the error message.
   */
  public void setErrorMessage(String text) {
    this.errorMessage = text;
  }
}
