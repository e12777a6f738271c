package ro.dalvetec.installer.install4j.dialogs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import sun.swing.DefaultLookup;

/**
 * Link label.
 *
 */
public abstract class LinkLabel extends JLabel {

  /**
   * Text attributes for underlined text.
   */
  protected final Map<? extends AttributedCharacterIterator.Attribute, ?> UNDERLINED_TEXT_ATTRIBUTES_MAP = new HashMap<AttributedCharacterIterator.Attribute, Object>() {
    {
       put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
    }
  };
  /**
   * The underlined font.
   */
  private final Font underlineFont = getFont().deriveFont(UNDERLINED_TEXT_ATTRIBUTES_MAP);
  
  /**
   * A No focus border.
   */
  private static final Border DEFAULT_NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

  /**
   * @param text the link label.
   */
  public LinkLabel(String text) {
    super(text);
    
    setForeground(getLinkLabelForegroundColor());
    setFont(getLinkLabelFont());

    // A JLabel cannot take focus by default; enabling focus makes keyboard activation and the
    // focus border possible.
    setFocusable(true);
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Popup triggers and right-button clicks are ignored, so only a plain left click performs
        // the action.
        if (isEnabled() && !e.isPopupTrigger() && !SwingUtilities.isRightMouseButton(e))
          performAction();
      }

      public void mouseEntered(MouseEvent e) {
        Icon icon = getLinkLabelHoverIcon();
        if (icon != null) {
          // A null hover icon keeps whatever icon is currently set.
          setIcon(icon);
        }
        setFont(getLinkLabelHoverFont());
        setForeground(getLinkLabelHoverForegroundColor());
      }

      public void mouseExited(MouseEvent e) {
        Icon icon = getLinkLabelIcon();
        if (icon != null) {
          // A null default icon keeps the current icon, so with the defaults here the icon never
          // changes.
          setIcon(icon);
        }
        setFont(getLinkLabelFont());
        setForeground(getLinkLabelForegroundColor());
      }
    });

    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Space triggers the action only when this label has focus and is enabled; the event is
        // consumed so no other handler acts on it.
        if (e.getKeyCode() == KeyEvent.VK_SPACE && isFocusOwner() && isEnabled()) {
          e.consume();
          performAction();
        }
      }
    });

    setCursor(new Cursor(Cursor.HAND_CURSOR));
    setHorizontalAlignment(CENTER);

    addFocusListener(new FocusListener() {

      public void focusLost(FocusEvent e) {
        updateFocusBorder();
      }

      public void focusGained(FocusEvent e) {
        updateFocusBorder();
      }
    });
  }

  /**
   * @return the link label foreground color.
   */
  public Color getLinkLabelForegroundColor() {
    return Color.BLUE.darker();
  }

  /**
   * @return The link label foreground color on hover.
   */
  public Color getLinkLabelHoverForegroundColor() {
    return Color.BLUE;
  }

  /**
   * @return The link label font.
   */
  public Font getLinkLabelFont() {
    return underlineFont;
  }
  
  /**
   * @return The link label font when the mouse is over the label.
   */
  public Font getLinkLabelHoverFont() {
    return underlineFont;
  }

  /**
   * @return The default label icon.
   */
  protected Icon getLinkLabelIcon() {
    return null;
  }

  /**
   * @return The label icon to be used on mouse hover.
   */
  protected Icon getLinkLabelHoverIcon() {
    return null;
  }

  /**
   * Update the border for the focus.
   */
  private void updateFocusBorder() {
    // Without focus, a 1 pixel empty border is used, matching the usual one pixel focus border
    // width so the text does not shift when focus changes.
    Border focusBorder = DEFAULT_NO_FOCUS_BORDER;
    if (isFocusOwner()) {
      // The focus border comes from the look and feel table cell borders; if neither key is
      // defined, the label is left with a null border.
      focusBorder = DefaultLookup.getBorder(LinkLabel.this, ui, "Table.focusSelectedCellHighlightBorder");
      if (focusBorder == null) {
        focusBorder = DefaultLookup.getBorder(LinkLabel.this, ui, "Table.focusCellHighlightBorder");
      }
    }
    setBorder(focusBorder);
  }
  
  /**
   * Perform action on click.
   */
  protected abstract void performAction();
}
