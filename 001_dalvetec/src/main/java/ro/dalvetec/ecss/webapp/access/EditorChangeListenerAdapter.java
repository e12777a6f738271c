package ro.dalvetec.ecss.webapp.access;

import ro.dalvetec.ecss.extensions.api.webapp.access.WebappEditingSessionLifecycleListener;
import ro.dalvetec.exml.workspace.api.listeners.WSEditorChangeListener;

/**
 * The editor change listener adapter.
 */
public class EditorChangeListenerAdapter extends WebappEditingSessionLifecycleListener {
  /** The w s editor change listener. */
  private WSEditorChangeListener wSEditorChangeListener;

  /**
   * Constructor.
   */
  public EditorChangeListenerAdapter(WSEditorChangeListener wSEditorChangeListener) {
    this.wSEditorChangeListener = wSEditorChangeListener;
  }

  /**
   * Gets the editor change listener.
   */
  public WSEditorChangeListener getEditorChangeListener() {
    return wSEditorChangeListener;
  }
}
