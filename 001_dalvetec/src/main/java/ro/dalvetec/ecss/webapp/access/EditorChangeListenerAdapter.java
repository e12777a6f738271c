package ro.dalvetec.ecss.webapp.access;

import ro.dalvetec.ecss.extensions.api.webapp.access.WebappEditingSessionLifecycleListener;

/**
 * The editor change listener adapter.
 */
public class EditorChangeListenerAdapter extends WebappEditingSessionLifecycleListener {
  /**
   * Gets the editor change listener.
   */
  public Object getEditorChangeListener() {
    return null;
  }
}
