package ro.dalvetec.exml.controllers;

/**
 * What opening a resource in an editor gave: whether it was opened and the editor that shows it.
 */
public class EditorOpenResult {
  /** The editor that shows the resource, or <code>null</code>. */
  private final Object editor;
  /** <code>true</code> if the resource was opened. */
  private final boolean opened;

  /**
   * Constructor.
   *
   * @param editor The editor that shows the resource, or <code>null</code>.
   * @param opened <code>true</code> if the resource was opened.
   */
  public EditorOpenResult(Object editor, boolean opened) {
    this.editor = editor;
    this.opened = opened;
  }

  /**
   * @return <code>true</code> if the resource was opened.
   */
  public boolean isOpened() {
    return opened;
  }

  /**
   * @return The editor that shows the resource, or <code>null</code>.
   */
  public Object getEditor() {
    return editor;
  }
}
