package ro.dalvetec.ecss.component.editor;

/**
 * Methods used to signal different life cycle events of a presented inplace editor.
 */
public interface InplaceEditorLifecycle {
  /**
   * Prepares the editor.
   */
  public void prepareEditor();
  
  /**
   * Refreshes the editor.
   */
  public void refreshEditor();
  
  /**
   * Disposes the editor.
   */
  public void disposeEditor();
}
