package ro.dalvetec.ui.spell;

import ro.dalvetec.azcheck.ui.SpellCheckWord;

/**
 * Checks the spelling of the text of a component.
 */
public interface SpellChecker {

  /**
   * @param offset An offset in the text.
   * @return The misspelled word at the offset, null if none.
   */
  SpellCheckWord getErrorAt(int offset);
}
