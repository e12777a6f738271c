package ro.dalvetec.ecss.component.editor.heavy;

/**
 * The error component.
 */
public interface ErrorComponent {
  /**
   * Sets the error message.
   */
  void setErrorMessage(String text);
}
