package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.editor.xmleditor.TransformationStatus;

/**
 * A status message of an editor, shown in its status bar: the message, how severe it is and,
 * for a transformation, the state of the transformation.
 */
public class EditorStatus {

  /**
   * The message, may be <code>null</code>.
   */
  private final String message;

  /**
   * <code>true</code> if the message replaces the one shown.
   */
  private final boolean replace;

  /**
   * The severity: 0 for information, higher for warnings and errors.
   */
  private final int severity;

  /**
   * The state of the transformation the message is about, may be <code>null</code>.
   */
  private final TransformationStatus transformationStatus;

  /**
   * Creates an information status that replaces the one shown.
   *
   * @param message The message.
   */
  public EditorStatus(String message) {
    this(message, true, 0, null);
  }

  /**
   * Creates a status.
   *
   * @param message The message.
   * @param replace <code>true</code> if the message replaces the one shown.
   * @param severity The severity: 0 for information, higher for warnings and errors.
   */
  public EditorStatus(String message, boolean replace, int severity) {
    this(message, replace, severity, null);
  }

  /**
   * Creates the status of a transformation.
   *
   * @param message The message.
   * @param replace <code>true</code> if the message replaces the one shown.
   * @param severity The severity.
   * @param transformationStatus The state of the transformation.
   * @param cancelable Not kept: the transformation state tells whether it can be cancelled.
   */
  public EditorStatus(String message, boolean replace, int severity,
      TransformationStatus transformationStatus, boolean cancelable) {
    this(message, replace, severity, transformationStatus);
  }

  /**
   * Creates the status of a transformation.
   *
   * @param message The message.
   * @param replace <code>true</code> if the message replaces the one shown.
   * @param severity The severity.
   * @param transformationStatus The state of the transformation.
   */
  public EditorStatus(String message, boolean replace, int severity,
      TransformationStatus transformationStatus) {
    this.message = message;
    this.replace = replace;
    this.severity = severity;
    this.transformationStatus = transformationStatus;
  }

  /**
   * Returns the message, which for a file operation is the path of the file.
   *
   * @return The message, may be <code>null</code>.
   */
  public String getPath() {
    return message;
  }

  /**
   * Returns the message.
   *
   * @return The message, may be <code>null</code>.
   */
  public String getMessage() {
    return message;
  }

  /**
   * Tells whether the message replaces the one shown.
   *
   * @return <code>true</code> if it does.
   */
  public boolean isReplace() {
    return replace;
  }

  /**
   * Returns the severity.
   *
   * @return 0 for information, higher for warnings and errors.
   */
  public int getSeverity() {
    return severity;
  }

  /**
   * Returns the state of the transformation the message is about.
   *
   * @return The state, or <code>null</code>.
   */
  public TransformationStatus getTransformationStatus() {
    return transformationStatus;
  }
}
