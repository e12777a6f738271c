package ro.dalvetec.diff.ui.files;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.exml.editor.FooterInfo;

/**
 * The footer shown at the bottom of a comparison panel. It keeps the last footer information
 * given to it and shows a text line.
 */
public class DiffFooter extends JPanel {

  /**
   * The text line.
   */
  protected final JLabel label = new JLabel(" ");

  /**
   * The last footer information.
   */
  private FooterInfo info;

  /**
   * Constructor.
   */
  public DiffFooter() {
    super(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
    add(label, BorderLayout.CENTER);
  }

  /**
   * Shows new footer information; a comparison that is cleared or refreshed gives a new one.
   * 
   * @param info The information.
   */
  public void update(FooterInfo info) {
    this.info = info;
    label.setText(" ");
    revalidate();
    repaint();
  }

  /**
   * @return The last footer information, <code>null</code> if none.
   */
  public FooterInfo getInfo() {
    return info;
  }

  /**
   * @param text The text shown, <code>null</code> for none.
   */
  public void setText(String text) {
    label.setText(text == null || text.isEmpty() ? " " : text);
  }

  /**
   * @return The text shown.
   */
  public String getText() {
    return label.getText().trim();
  }
}
