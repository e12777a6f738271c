package ro.dalvetec.exml.workspace.impl2;

import ro.dalvetec.exml.workspace.api.listeners.WSEditorChangeListener;

/**
 * The editor change listener registry.
 */
public class EditorChangeListenerRegistry {
  /** The listeners. */
  private WSEditorChangeListener[] listeners;

  /**
   * Add listener.
   * @param listener The listener.
   */
  public void addListener(WSEditorChangeListener listener) {
    // W6 TODO
  }

  /**
   * Get listeners.
   * @return The listeners.
   */
  public WSEditorChangeListener[] getListeners() {
    return listeners;
  }

  /**
   * Remove listener.
   * @param listener The listener.
   */
  public void removeListener(WSEditorChangeListener listener) {
    // W6 TODO
  }
  /** The editor lookup. */
  private EditorLookup editorLookup;

  /**
   * Constructor.
   * @param editorLookup The editor lookup.
   */
  public EditorChangeListenerRegistry(EditorLookup editorLookup) {
    this.editorLookup = editorLookup;
  }
}
