package ro.dalvetec.exml.workspace.impl2;

import java.net.URL;

import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.workspace.api.listeners.WSEditorChangeListener;

/**
 * The plugins' editor change listeners of an editing area: registered on the area's editor
 * manager, it tells them which editor was selected, and has the workspace forget the plugin view
 * of an editor that opens again.
 */
public class EditorChangeListenerRegistry implements EditorManagerListener {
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

  /**
   * Tells the listeners the location of the selected editor.
   * @see ro.dalvetec.exml.editor.EditorManagerListener#editorSelected(ro.dalvetec.exml.editor.EditorPageHost)
   */
  @Override
  public void editorSelected(EditorPageHost pageHost) {
    URL location = pageHost != null ? pageHost.getEditorLocation() : null;
    for (WSEditorChangeListener listener : listeners) {
      listener.editorSelected(location);
    }
  }

  /**
   * The plugin view made for an earlier editor of the page host is dropped.
   * @see ro.dalvetec.exml.editor.EditorManagerListener#editorOpened(ro.dalvetec.exml.editor.EditorHandle)
   */
  @Override
  public void editorOpened(EditorHandle editorHandle) {
    if (editorLookup != null) {
      editorLookup.editorOpened(editorHandle.resolve(false));
    }
  }
}
