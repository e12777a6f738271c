package ro.dalvetec.exml.editor.outline;

import java.awt.event.ActionListener;

/**
 * The timer of a refresh that waits for the changes to stop.
 */
public interface RefreshTimer {
  /**
   * Starts the timer (again).
   */
  void start();

  /**
   * Stops the timer.
   */
  void stop();

  /**
   * @param listener Run when the timer fires.
   */
  void addActionListener(ActionListener listener);
}
