package ro.dalvetec.ui;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * The title of a section of a panel (bold, and underlined by a line when asked).
 */
public class SectionLabel extends JLabel {

  /**
   * @param text      The text.
   * @param separator <code>true</code> to draw a line under the text.
   */
  public SectionLabel(String text, boolean separator) {
    super(text);
    setFont(getFont().deriveFont(Font.BOLD));
    if (separator) {
      setBorder(javax.swing.BorderFactory.createCompoundBorder(
          javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0,
              javax.swing.UIManager.getColor("Separator.foreground")),
          javax.swing.BorderFactory.createEmptyBorder(0, 0, 2, 0)));
    }
  }

  /**
   * @param text The text.
   */
  public SectionLabel(String text) {
    this(text, false);
  }
}
