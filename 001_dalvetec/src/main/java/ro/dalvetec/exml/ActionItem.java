package ro.dalvetec.exml;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Collections;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A label that looks and works like a link: it is underlined and colored while the mouse is over
 * it, and a click runs {@link #performAction()}.
 */
public abstract class ActionItem extends JLabel {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The font attributes that underline a text.
   */
  protected static final Map<TextAttribute, Integer> UNDERLINED_TEXT_ATTRIBUTES_MAP =
      Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);

  /**
   * The color of a link.
   */
  private static final Color LINK_COLOR = new Color(0, 102, 204);

  /**
   * @param text The text of the link.
   */
  public ActionItem(String text) {
    super(text);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseEntered(MouseEvent e) {
        showHover(true);
      }

      @Override
      public void mouseExited(MouseEvent e) {
        showHover(false);
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && isEnabled()) {
          performAction();
        }
      }
    });
    showHover(false);
  }

  /**
   * Shows the link as hovered or not.
   *
   * @param hover <code>true</code> while the mouse is over the link.
   */
  private void showHover(boolean hover) {
    setForeground(hover ? getLinkLabelHoverForegroundColor() : getLinkLabelForegroundColor());
    setFont(hover ? getLinkLabelHoverFont() : getLinkLabelFont());
    Icon icon = hover ? getLinkLabelHoverIcon() : getLinkLabelIcon();
    if (icon != null) {
      setIcon(icon);
    }
  }

  /**
   * Runs the action of the link.
   */
  protected abstract void performAction();

  /**
   * @return The color of the link.
   */
  public Color getLinkLabelForegroundColor() {
    return LINK_COLOR;
  }

  /**
   * @return The color of the link while the mouse is over it.
   */
  public Color getLinkLabelHoverForegroundColor() {
    return LINK_COLOR;
  }

  /**
   * @return The font of the link.
   */
  public Font getLinkLabelFont() {
    return super.getFont();
  }

  /**
   * @return The underlined font of the link while the mouse is over it.
   */
  public Font getLinkLabelHoverFont() {
    Font font = getLinkLabelFont();
    return font == null ? null : font.deriveFont(UNDERLINED_TEXT_ATTRIBUTES_MAP);
  }

  /**
   * @return The icon of the link, <code>null</code> to keep the one set.
   */
  protected Icon getLinkLabelIcon() {
    return null;
  }

  /**
   * @return The icon of the link while the mouse is over it, <code>null</code> to keep the one set.
   */
  protected Icon getLinkLabelHoverIcon() {
    return null;
  }
}
