package ro.dalvetec.exml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.dalvetec.exml.editor.EditorPerspectiveListener;

/**
 * The perspective manager of the editors: which perspective of the application is shown (0 the
 * editor perspective, 1 the DITA perspective...) and who is told when it is switched.
 */
public class EditorDescriptor2 {

  /**
   * The perspective shown.
   */
  private volatile int currentPerspective;

  /**
   * Told when the perspective is switched.
   */
  private final List<EditorPerspectiveListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * @return The ID of the perspective shown.
   */
  public int getCurrentPerspective() {
    return currentPerspective;
  }

  /**
   * Shows another perspective and tells the listeners.
   *
   * @param perspectiveId The ID of the perspective to show.
   */
  public void switchToPerspective(int perspectiveId) {
    if (perspectiveId != currentPerspective) {
      currentPerspective = perspectiveId;
      for (EditorPerspectiveListener listener : listeners) {
        listener.perspectiveChanged(perspectiveId);
      }
    }
  }

  /**
   * @param listener Told when the perspective is switched.
   */
  public void addPerspectiveListener(EditorPerspectiveListener listener) {
    listeners.add(listener);
  }
}
