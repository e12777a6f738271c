package ro.dalvetec.azcheck.ui.spellcontrol;

/**
 * The dictionary of one language: tells correct words and suggests corrections.
 */
public interface Dictionary {

  /**
   * @return The language code of the dictionary.
   */
  String getCode();

  /**
   * @param word The text that holds the word.
   * @param start The start of the word in the text.
   * @param length The length of the word.
   * @return <code>true</code> if the word is spelled correctly.
   * @throws DictionaryException The dictionary cannot be used.
   */
  boolean isCorrect(CharSequence word, int start, int length) throws DictionaryException;

  /**
   * @param word The text that holds the word.
   * @param start The start of the word in the text.
   * @param length The length of the word.
   * @return Corrections for the word, best first.
   * @throws DictionaryException The dictionary cannot be used.
   */
  String[] suggest(CharSequence word, int start, int length) throws DictionaryException;
}
