package ro.dalvetec.exml.views;

import javax.swing.JComponent;

/**
 * A view that follows the current editor.
 */
public interface TrackingView {

  /**
   * @return The component the view shows.
   */
  JComponent getPanelComponent();

  /**
   * @param enabled <code>true</code> to follow the current editor, <code>false</code> to keep
   *     showing the editor shown.
   */
  void setTrackingEnabled(boolean enabled);

  /**
   * @return <code>true</code> while the view is shown and follows the editors.
   */
  boolean isActive();

  /**
   * Shows the state of the current editor again.
   */
  void refreshCurrentEditor();

  /**
   * @return <code>true</code> when the view may float in a window of its own.
   */
  boolean canDetach();
}
