package ro.dalvetec.exml.workspace.impl2;

import ro.dalvetec.exml.workspace.api.listeners.WSEditorChangeListener;

/**
 * The editor change listener registry.
 */
public class EditorChangeListenerRegistry {
  /** The listeners. */
  private WSEditorChangeListener[] listeners = new WSEditorChangeListener[0];

  /**
   * Add listener.
   * @param listener The listener.
   */
  public void addListener(WSEditorChangeListener listener) {
    // A new array each time, so a copy got from getListeners is not changed under its user.
    WSEditorChangeListener[] added = java.util.Arrays.copyOf(listeners, listeners.length + 1);
    added[listeners.length] = listener;
    listeners = added;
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
    java.util.List<WSEditorChangeListener> kept = new java.util.ArrayList<>(java.util.Arrays.asList(listeners));
    if (kept.remove(listener)) {
      listeners = kept.toArray(new WSEditorChangeListener[0]);
    }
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
