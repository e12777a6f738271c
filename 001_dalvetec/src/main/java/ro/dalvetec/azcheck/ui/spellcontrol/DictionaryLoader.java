package ro.dalvetec.azcheck.ui.spellcontrol;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the languages that have dictionaries and opens them, once per language.
 */
public abstract class DictionaryLoader {

  /** The dictionaries opened so far, by language code. */
  private final Map<String, Dictionary> opened = new ConcurrentHashMap<>();

  /**
   * @return The languages that have a dictionary.
   * @throws IOException The dictionaries cannot be listed.
   */
  public abstract LanguageInfo[] listLanguages() throws IOException;

  /**
   * @param code A language code.
   * @return The dictionary of the language.
   * @throws IOException The dictionary cannot be read.
   * @throws DictionaryException The dictionary is not usable.
   */
  protected abstract Dictionary openDictionary(String code) throws IOException, DictionaryException;

  /**
   * @param code A language code.
   * @return The dictionary of the language, opened on the first call.
   * @throws IOException The dictionary cannot be read.
   * @throws DictionaryException The dictionary is not usable.
   */
  public Dictionary getDictionary(String code) throws IOException, DictionaryException {
    Dictionary dictionary = opened.get(code);
    if (dictionary == null) {
      dictionary = openDictionary(code);
      opened.put(code, dictionary);
    }
    return dictionary;
  }
}
