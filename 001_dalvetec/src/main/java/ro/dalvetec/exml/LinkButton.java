package ro.dalvetec.exml;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * A button drawn as a hyperlink: underlined text in the link color, no border and a hand cursor.
 */
public class LinkButton extends JButton {

  /** The link color used when the look and feel has none. */
  private static final Color DEFAULT_LINK_COLOR = new Color(0x1A5FB4);

  /**
   * @param action The action the link performs; its name is the link text.
   */
  public LinkButton(Action action) {
    super(action);
    setBorderPainted(false);
    setContentAreaFilled(false);
    setFocusPainted(false);
    setOpaque(false);
    setMargin(new Insets(0, 0, 0, 0));
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    setForegroundFromTheme();
  }

  @Override
  public void setText(String text) {
    super.setText(toLinkHtml(text));
  }

  /**
   * @param text Plain text.
   * @return The text as underlined HTML, or the text itself when null or empty.
   */
  static String toLinkHtml(String text) {
    if (text == null || text.isEmpty() || text.startsWith("<html>")) {
      return text;
    }
    String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    return "<html><u>" + escaped + "</u></html>";
  }

  /**
   * Uses the link color of the look and feel when it has one, otherwise a plain link blue.
   */
  private void setForegroundFromTheme() {
    Color link = UIManager.getColor("Component.linkColor");
    setForeground(link != null ? link : DEFAULT_LINK_COLOR);
  }

  @Override
  public void updateUI() {
    super.updateUI();
    setForegroundFromTheme();
  }
}
