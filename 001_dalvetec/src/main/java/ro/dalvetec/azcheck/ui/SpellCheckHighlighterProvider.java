package ro.dalvetec.azcheck.ui;

import javax.swing.text.BadLocationException;

/**
 * Creates the cursors that walk the words of an editor for a spell check.
 */
public interface SpellCheckHighlighterProvider {

  /**
   * @param options The spell check options.
   * @param fromBeginning <code>true</code> to start at the beginning of the document, else at the caret.
   * @return A new cursor.
   * @throws BadLocationException The start position is not in the document.
   */
  SpellCheckCursor createCursor(SpellCheckOptions options, boolean fromBeginning) throws BadLocationException;
}
