package ro.dalvetec.ui.marks;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.dalvetec.ui.Icons;

/**
 * A mark of a document (a bookmark, a breakpoint), known by its name, painted in the gutter of
 * the editor; a click on it goes to it, its context menu removes it.
 */
public abstract class BreakpointMark {

  /**
   * The name of the mark.
   */
  private final String name;

  /**
   * The controller of the bookmarks, or <code>null</code>.
   */
  private BookmarkController controller;

  /**
   * Constructor.
   *
   * @param name The name of the mark.
   */
  protected BreakpointMark(String name) {
    this.name = name;
  }

  /**
   * @return Where the mark stands in the document.
   */
  public abstract int getOffset();

  /**
   * @return Where the mark stands in the document, see {@link #getOffset()}.
   */
  public int getLocation() {
    return getOffset();
  }

  /**
   * @return The name of the mark.
   */
  public String getName() {
    return name;
  }

  /**
   * @param controller The controller of the bookmarks, told of the clicks.
   */
  public void setBookmarkController(BookmarkController controller) {
    this.controller = controller;
  }

  /**
   * @return The icon of the mark.
   */
  protected Icon getIcon() {
    return Icons.getIcon("/images/BookMark12.png");
  }

  /**
   * Paints the mark in the gutter.
   *
   * @param g The graphics.
   * @param r The bounds of the line of the mark, in the gutter.
   */
  public void paint(Graphics g, Rectangle r) {
    Icon icon = getIcon();
    icon.paintIcon(null, g, r.x + (r.width - icon.getIconWidth()) / 2, r.y + (r.height - icon.getIconHeight()) / 2);
  }

  /**
   * Shows the context menu of the mark: remove it.
   *
   * @param c The gutter.
   * @param x The x of the click.
   * @param y The y of the click.
   */
  public void showPopup(JComponent c, int x, int y) {
    if (controller != null) {
      JPopupMenu popup = new JPopupMenu();
      JMenuItem remove = new JMenuItem("Remove bookmark");
      remove.addActionListener(e -> controller.removeBookMark(name));
      popup.add(remove);
      popup.show(c, x, y);
    }
  }

  /**
   * Goes to the mark.
   */
  public void handleClick() {
    if (controller != null) {
      controller.gotoBookMark(name);
    }
  }

  @Override
  public String toString() {
    return name + "@" + getOffset();
  }
}
