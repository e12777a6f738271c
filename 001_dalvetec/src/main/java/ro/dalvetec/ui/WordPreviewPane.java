package ro.dalvetec.ui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Shows a text around a word, the word (between the first pair of <code>&lt;</code> and
 * <code>&gt;</code> markers when highlighted, or the whole text otherwise) shown in red and bold.
 */
public class WordPreviewPane extends JPanel {

  /** The text pane. */
  private final JTextPane textPane = new JTextPane();

  /**
   * Constructor.
   */
  public WordPreviewPane() {
    super(new BorderLayout());
    textPane.setEditable(false);
    textPane.setOpaque(false);
    add(textPane, BorderLayout.CENTER);
  }

  /**
   * Shows a text.
   *
   * @param text      The text. When highlighting, the word is the part between the first
   *                  <code>&lt;</code> and the next <code>&gt;</code> (the markers are not shown).
   * @param highlight <code>true</code> to highlight the word.
   */
  public void setPreviewText(String text, boolean highlight) {
    String t = text == null ? "" : text;
    int start = highlight ? t.indexOf('<') : -1;
    int end = start >= 0 ? t.indexOf('>', start + 1) : -1;
    textPane.setText("");
    StyledDocument doc = textPane.getStyledDocument();
    try {
      if (start >= 0 && end > start) {
        SimpleAttributeSet word = new SimpleAttributeSet();
        StyleConstants.setForeground(word, Color.RED);
        StyleConstants.setBold(word, true);
        doc.insertString(0, t.substring(0, start), null);
        doc.insertString(doc.getLength(), t.substring(start + 1, end), word);
        doc.insertString(doc.getLength(), t.substring(end + 1), null);
      } else {
        doc.insertString(0, t, null);
      }
    } catch (javax.swing.text.BadLocationException e) {
      // Cannot happen, the text is inserted at the end.
    }
    textPane.setCaretPosition(0);
  }

  /**
   * @return The text shown (without the markers).
   */
  public String getPreviewText() {
    return textPane.getText();
  }

  @Override
  public void setBackground(Color bg) {
    super.setBackground(bg);
    if (textPane != null) {
      textPane.setBackground(bg);
    }
  }
}
