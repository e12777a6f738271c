package ro.dalvetec.syntaxhighlight;

import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * Handles the mouse events of a text component's caret before the default caret behaviour.
 */
public interface CaretMouseListener {

  /**
   * @param e The mouse event.
   * @param clicked <code>true</code> for a click, <code>false</code> for a press.
   * @return <code>true</code> when the event was handled and the default caret behaviour must not run.
   */
  boolean processCaretMouseEvent(MouseEvent e, boolean clicked);

  /** @return The text component of the caret. */
  JTextComponent getTextComponent();

  /** @return <code>true</code> when the caret may be hidden and shown by the mouse handling. */
  boolean canAdjustCaretVisibility();
}
