package ro.dalvetec.exml.editor;

/**
 * The editor container.
 */
public interface EditorContainer {

  /**
   * Returns the host component.
   * (3 calls, e.g. editorsPanel.remove(getActiveEditorContainer().getHostComponent());)
   */ /*FIX*/
  Object getHostComponent();

  /**
   * Loads the layout.
   */
  void loadLayout();

  /**
   * Removes an item.
   */
  void remove(EditorPageHost pageHost);

  /**
   * Sets the listeners enabled.
   */
  void setListenersEnabled(boolean flag);

  /**
   * Sets the visible.
   */
  void setVisible(boolean flag);
}
