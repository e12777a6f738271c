package ro.dalvetec.exml.validate.errors;

import java.net.URL;

/**
 * The located problem exception.
 */
public interface LocatedProblemException {
  /**
   * Get base system id.
   * @return The base system id.
   */
  String getBaseSystemId();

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

  /**
   * Get additional info.
   * @return The additional info.
   */
  URL getAdditionalInfo();

  /**
   * Get arguments.
   * @return The arguments.
   */
  Object[] getArguments();
}
