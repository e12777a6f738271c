package ro.dalvetec.contentcompletion.editor;

import java.awt.event.KeyEvent;

/**
 * A text component that hands its key events to a {@link KeyEventHandler}, which gives back to
 * it, through {@link CCTextComponent#superProcessKeyEvent(KeyEvent)}, those it does not handle.
 */
public interface KeyEventProcessor {

  /**
   * Processes a key event of the component.
   *
   * @param e The key event.
   */
  void processKeyEvent(KeyEvent e);
}
