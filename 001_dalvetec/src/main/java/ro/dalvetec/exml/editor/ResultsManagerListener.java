package ro.dalvetec.exml.editor;

import javax.swing.JComponent;

/**
 * Receives the changes of the results views: result tabs added, removed or changed, and status
 * changes. Every change is ignored unless a listener overrides it.
 */
public interface ResultsManagerListener {

  /**
   * A result tab was added.
   *
   * @param component The tab.
   */
  default void onComponentAdded(JComponent component) {}

  /**
   * A result tab was removed.
   *
   * @param component The tab.
   */
  default void onComponentRemoved(JComponent component) {}

  /**
   * A result tab changed.
   *
   * @param component The tab.
   */
  default void onComponentChange(JComponent component) {}

  /**
   * The status of the results changed.
   *
   * @param status The title of the results that changed.
   * @param message A message about the change, may be <code>null</code>.
   */
  default void onStatusChanged(String status, String message) {}
}
