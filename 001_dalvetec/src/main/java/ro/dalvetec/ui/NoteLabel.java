package ro.dalvetec.ui;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * A note under the settings of a panel: a smaller, italic text.
 */
public class NoteLabel extends JLabel {

  /**
   * An empty note.
   */
  public NoteLabel() {
    this("");
  }

  /**
   * @param text The text (may be HTML).
   */
  public NoteLabel(String text) {
    super(text);
    Font f = getFont();
    if (f != null) {
      setFont(f.deriveFont(Font.ITALIC, Math.max(9f, f.getSize2D() - 1)));
    }
  }
}
