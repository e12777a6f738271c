package ro.dalvetec.ui.spell;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Replaces a range of the text of a component by a word.
 */
public class ReplaceWordAction extends AbstractAction {

  /** The component. */
  private final JTextComponent component;
  /** The replacement. */
  private final String replacement;
  /** The start of the range, inclusive. */
  private final int start;
  /** The end of the range, exclusive. */
  private final int end;

  /**
   * An action named by its replacement.
   *
   * @param component   The component.
   * @param replacement The replacement.
   * @param start       The start of the range, inclusive.
   * @param end         The end of the range, exclusive.
   */
  public ReplaceWordAction(JTextComponent component, String replacement, int start, int end) {
    this(component, replacement, replacement, start, end);
  }

  /**
   * Constructor.
   *
   * @param component   The component.
   * @param name        The name of the action.
   * @param replacement The replacement.
   * @param start       The start of the range, inclusive.
   * @param end         The end of the range, exclusive.
   */
  public ReplaceWordAction(JTextComponent component, String name, String replacement, int start,
      int end) {
    super(name);
    this.component = component;
    this.replacement = replacement;
    this.start = start;
    this.end = end;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Document doc = component.getDocument();
    try {
      doc.remove(start, end - start);
      doc.insertString(start, replacement, null);
      component.setCaretPosition(start + replacement.length());
    } catch (BadLocationException ex) {
      // The text changed since the action was made; nothing to replace.
    }
  }
}
