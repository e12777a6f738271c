package ro.dalvetec.ui.application.action;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

import ro.dalvetec.ui.TextPopupMenu;

/**
 * Installs the context menu and the standard key bindings on text components.
 */
public class TextComponentSupport {

  /** The client property marking the components whose context menu is installed. */
  static final String MENU_INSTALLED = "TextComponentSupport.menu";

  /**
   * Private constructor, static access only.
   */
  private TextComponentSupport() {
  }

  /**
   * Installs the context menu (cut, copy, paste, select all), once.
   *
   * @param component The component.
   */
  public static void installContextMenu(final JTextComponent component) {
    if (Boolean.TRUE.equals(component.getClientProperty(MENU_INSTALLED))) {
      return;
    }
    component.putClientProperty(MENU_INSTALLED, Boolean.TRUE);
    final TextPopupMenu menu = new TextPopupMenu();
    component.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        maybeShow(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        maybeShow(e);
      }

      private void maybeShow(MouseEvent e) {
        if (e.isPopupTrigger() && component.isEnabled()) {
          menu.showMenu(component, e.getX(), e.getY(), true);
        }
      }
    });
  }

  /**
   * Binds the standard shortcuts (with the menu shortcut key of the platform) to cut, copy, paste
   * and select all.
   *
   * @param component The component.
   */
  public static void installKeyBindings(JTextComponent component) {
    int mask = menuShortcutMask();
    bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_X, mask), DefaultEditorKit.cutAction);
    bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_C, mask), DefaultEditorKit.copyAction);
    bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_V, mask), DefaultEditorKit.pasteAction);
    bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_A, mask),
        DefaultEditorKit.selectAllAction);
  }

  /**
   * @return The menu shortcut mask of the platform, Ctrl without a toolkit.
   */
  private static int menuShortcutMask() {
    try {
      return java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    } catch (java.awt.HeadlessException e) {
      return InputEvent.CTRL_DOWN_MASK;
    }
  }

  /**
   * @param c      The component.
   * @param ks     The key stroke.
   * @param action The key of the action in the action map of the component.
   */
  private static void bind(JTextComponent c, KeyStroke ks, String action) {
    if (c.getActionMap().get(action) != null) {
      c.getInputMap().put(ks, action);
    }
  }
}
