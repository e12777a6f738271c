package ro.dalvetec.ecss.component.timer;

import ro.dalvetec.exml.editor.outline.DocumentSettings;

/**
 * The timer factory.
 */
public class TimerFactory {
  /**
   * Create timer.
   */
  public DocumentSettings createTimer(int value, boolean flag) {
    return null;
  }
}
