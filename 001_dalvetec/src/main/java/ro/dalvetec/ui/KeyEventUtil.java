package ro.dalvetec.ui;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Tells which modifier keys a key event has.
 */
public class KeyEventUtil {

  /**
   * Private constructor, static access only.
   */
  private KeyEventUtil() {
  }

  /**
   * @param e The event.
   * @return <code>true</code> if the menu shortcut modifier of the platform is down (Command on
   * Mac, Control elsewhere).
   */
  public static boolean isPlatformModifierDown(KeyEvent e) {
    return (e.getModifiersEx() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()) != 0;
  }

  /**
   * @param e The event.
   * @return <code>true</code> if Shift is down.
   */
  public static boolean isShiftDown(KeyEvent e) {
    return (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
  }

  /**
   * @param e The event.
   * @return <code>true</code> if any of Shift, Control, Alt, Meta or AltGr is down.
   */
  public static boolean hasModifiers(KeyEvent e) {
    return (e.getModifiersEx() & (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
        | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK)) != 0;
  }

  /**
   * @param e The event.
   * @return <code>true</code> for the keys that open the context menu: the context menu key, and
   * Shift+F10 (except on Mac).
   */
  public static boolean isContextMenuModifier(KeyEvent e) {
    return e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU
        || (e.getKeyCode() == KeyEvent.VK_F10 && isShiftDown(e) && !PlatformDetector.isMacOS());
  }
}
