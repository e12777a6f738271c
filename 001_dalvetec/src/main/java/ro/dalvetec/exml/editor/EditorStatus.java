package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.editor.xmleditor.TransformationStatus;

/**
 * The editor status.
 */
public class EditorStatus {

  /**
   * Creates the editor status.
   */
  public EditorStatus(String message, boolean flag, int arg) {
  }

  /**
   * Creates the editor status.
   */
  public EditorStatus(String text, boolean flag, int value, Object object, boolean flag2) {
  }

  /**
   * Creates the editor status.
   */
  public EditorStatus(String text, boolean flag, int value, TransformationStatus editorContext, boolean flag2) {
  }

  /**
   * Creates the editor status.
   */
  public EditorStatus(String text, boolean flag, int value, TransformationStatus transformationStatus) {
  }

  /**
   * Returns the path.
   */
  public String getPath() {
    return null;
  }
}
