/*
 * Dictionary loader that lists no languages and opens, for any code, a dictionary that accepts
 * every word and suggests nothing.
 */
package ro.dalvetec.azcheck.ui.spellcontrol;

import java.io.IOException;

/**
 * A simple dictionary loader without installed dictionary. Never reports errors on spelling.
 */
public class EmptyDictionaryLoader extends DictionaryLoader {
  

  /* (non-Javadoc)
   * @see ro.dalvetec.azcheck.ui.spellcontrol.DictionaryLoader#listLanguages()
   */
  @Override
  public LanguageInfo[] listLanguages() throws IOException {
    // The array is empty, so no language can be offered or selected.
    return new LanguageInfo[0];
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.azcheck.ui.spellcontrol.DictionaryLoader#openDictionary(java.lang.String)
   */
  @Override
  protected Dictionary openDictionary(final String code) throws IOException,
      DictionaryException {
    // The returned dictionary only reports the requested code. Its check and suggest methods
    // ignore the word, the start and the length.
    return new Dictionary() {
      
      @Override
      public String[] suggest(CharSequence word, int start, int length) throws DictionaryException {
        return new String[0];
      }
      
      @Override
      public String getCode() {
        return code;
      }

      @Override
      public boolean isCorrect(CharSequence word, int start, int length)
          throws DictionaryException {
        // Every range counts as correct, so no spelling error is ever reported.
        return true;
      }
    };
  }
}
