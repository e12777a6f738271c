package ro.dalvetec.ui.application.menu;

import java.awt.Component;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The state of a menu item kept in the bits of a byte: whether its icons were built, whether it
 * stands in the menu bar, and the style of its font before an action made it bold.
 */
public class MenuItemFlags {

  /**
   * The icon was built.
   */
  private static final byte ICON = 1;

  /**
   * The disabled icon was built.
   */
  private static final byte DISABLED_ICON = 2;

  /**
   * The item stands in the application's menu bar.
   */
  private static final byte MENU_BAR = 4;

  /**
   * The style of the font is recorded.
   */
  private static final byte FONT_KNOWN = 8;

  /**
   * The shift of the two bits of the font style (bold, italic).
   */
  private static final int FONT_SHIFT = 4;

  /**
   * Private constructor, static access only.
   */
  private MenuItemFlags() {
  }

  /**
   * Sets or clears a bit.
   */
  private static byte set(byte flags, byte bit, boolean on) {
    return (byte) (on ? flags | bit : flags & ~bit);
  }

  /**
   * @param flags The flags.
   * @return <code>true</code> if the icon was built.
   */
  public static boolean isIconInitialized(byte flags) {
    return (flags & ICON) != 0;
  }

  /**
   * @param flags The flags.
   * @param initialized <code>true</code> if the icon was built.
   * @return The new flags.
   */
  public static byte setIconInitialized(byte flags, boolean initialized) {
    return set(flags, ICON, initialized);
  }

  /**
   * @param flags The flags.
   * @return <code>true</code> if the disabled icon was built.
   */
  public static boolean isDisabledIconInitialized(byte flags) {
    return (flags & DISABLED_ICON) != 0;
  }

  /**
   * @param flags The flags.
   * @param initialized <code>true</code> if the disabled icon was built.
   * @return The new flags.
   */
  public static byte setDisabledIconInitialized(byte flags, boolean initialized) {
    return set(flags, DISABLED_ICON, initialized);
  }

  /**
   * @param flags The flags.
   * @return <code>true</code> if the item stands in the application's menu bar.
   */
  public static boolean isApplicationMenuBarItem(byte flags) {
    return (flags & MENU_BAR) != 0;
  }

  /**
   * Records whether a menu item stands, through its menus, in a menu bar.
   *
   * @param item The item.
   * @param flags The flags.
   * @return The new flags.
   */
  public static byte refreshApplicationMenuBarItem(JMenuItem item, byte flags) {
    boolean inMenuBar = false;
    Component c = item;
    while (c != null && !inMenuBar) {
      Component parent = c.getParent();
      if (parent instanceof JMenuBar) {
        inMenuBar = true;
      } else if (parent instanceof JPopupMenu) {
        c = ((JPopupMenu) parent).getInvoker();
      } else {
        c = parent;
      }
    }
    return set(flags, MENU_BAR, inMenuBar);
  }

  /**
   * Records the style of the font of a menu item, the first time only: the style it has before an
   * action changes it.
   *
   * @param item The item.
   * @param flags The flags.
   * @return The new flags.
   */
  public static byte refreshDefaultActionFont(JMenuItem item, byte flags) {
    if ((flags & FONT_KNOWN) != 0 || item.getFont() == null) {
      return flags;
    }
    int style = item.getFont().getStyle() & 3;
    return (byte) ((flags & ~(3 << FONT_SHIFT)) | FONT_KNOWN | (style << FONT_SHIFT));
  }

  /**
   * @param flags The flags.
   * @return The style of the font recorded, {@link java.awt.Font#PLAIN} when none.
   */
  public static byte defaultFontStyle(byte flags) {
    return (byte) ((flags >> FONT_SHIFT) & 3);
  }
}
