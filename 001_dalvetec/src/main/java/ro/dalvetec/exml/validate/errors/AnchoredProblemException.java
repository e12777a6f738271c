package ro.dalvetec.exml.validate.errors;

/**
 * The anchored problem exception.
 */
public interface AnchoredProblemException {
  /**
   * Get system id.
   * @return The system id.
   */
  String getSystemId();

  /**
   * Get line number.
   * @return The line number.
   */
  int getLineNumber();

  /**
   * Get column number.
   * @return The column number.
   */
  int getColumnNumber();

  /**
   * Get start line.
   * @return The start line.
   */
  int getStartLine();

  /**
   * Get start column.
   * @return The start column.
   */
  int getStartColumn();

  /**
   * Get error key.
   * @return The error key.
   */
  String getErrorKey();

  /**
   * Get anchor.
   * @return The anchor.
   */
  ro.dalvetec.exml.editor.Anchor getAnchor();
}
