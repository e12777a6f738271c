package ro.dalvetec.exml.controllers;

/**
 * The editor open result.
 */
public class EditorOpenResult {
  /** The opened map. */
  private Object openedMap;
  /** The flag. */
  private boolean flag;
  /** The opened. */
  private boolean opened;
  /** The editor. */
  private Object editor;

  /**
   * Constructor.
   * @param openedMap The opened map.
   * @param flag The flag.
   */
  public EditorOpenResult(Object openedMap, boolean flag) {
    this.openedMap = openedMap;
    this.flag = flag;
  }

  /**
   * Is opened.
   * @return The opened.
   */
  public boolean isOpened() {
    return opened;
  }

  /**
   * Get editor.
   * @return The editor.
   */
  public Object getEditor() {
    return editor;
  }
}
