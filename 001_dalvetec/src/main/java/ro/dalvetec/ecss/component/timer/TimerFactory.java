package ro.dalvetec.ecss.component.timer;

import ro.dalvetec.exml.editor.outline.DocumentSettings;

/**
 * Makes the timers of an author component, which delays its work (layout, caret updates) with
 * them.
 */
public interface TimerFactory {
  /**
   * Creates a timer.
   *
   * @param delay The delay, in milliseconds.
   * @param repeats <code>true</code> for a timer that fires again after each delay.
   * @return The timer.
   */
  DocumentSettings createTimer(int delay, boolean repeats);
}
