package ro.dalvetec.ecss.autocorrect;

import java.util.Set;

import ro.dalvetec.azcheck.ui.spellcontrol.LanguageInfo;
import ro.dalvetec.exml.options.autocorrect.ReplacementPair;

/**
 * Store the replacements for Autocorrect. The replacements are
 * bundled with the distribution (dictionaries) and user-generated
 * (so called "user replacements").
 */
public interface ReplacementStore {

  /**
   * Get available languages for which there are dictionaries. Whether they are localized or not
   * depends on the implementation.
   * @return collection with available dictionaries.
   */
  LanguageInfo[] getDictionaries();

  /**
   * Get the replacements for a language.
   * @param languageInfo The language.
   * @return replacement pairs
   */
  Set<ReplacementPair> getReplacements(LanguageInfo languageInfo);
  
  /**
   * Add a replacement to the dictionary for a language.
   * @param replacementPair Pair holding match text and substitution text.
   * @param language language
   */
  void addReplacement(ReplacementPair replacementPair, String language);
  
  /**
   * Remove a replacement from the dictionary for a language.
   * @param replacementPair Pair holding match text and substitution text.
   * @param language language
   */
  void removeReplacement(ReplacementPair replacementPair, String language);

  /**
   * Restore the store to the last saved state. The in-memory modifications
   * are discarded and the data is restored to the file-system state. 
   * Use with caution.
   */
  void reset();

  /**
   * Check whether the in-memory data has diverged from the last
   * saved state.
   * @return true if the in-memory data do not match the last saved state
   */
  boolean isModified();
  
  /**
   * Persist the in-memory changes. Any future calls to  <code>isModified()</code> 
   * should return <code>false</code>.
   */
  void saveChanges();
}
