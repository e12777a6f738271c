package ro.dalvetec.azcheck.ui.spellcontrol.hunspell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.azcheck.ui.spellcontrol.LanguageInfo;

/**
 * A language with Hunspell dictionaries: one or more variants, each stored as files at a path
 * (without the extension).
 */
public class HunspellDictionary extends LanguageInfo {

  /** The variants (dictionary names), in the order found. */
  private final List<String> variants = new ArrayList<>();
  /** The paths of the dictionaries, without the extension. */
  private final List<String> dictionaryPaths = new ArrayList<>();

  /**
   * @param code The language code, for example "en_US".
   */
  public HunspellDictionary(String code) {
    super(code);
  }

  /**
   * @param variant A dictionary name of the language.
   * @param path Its path, without the extension.
   */
  void addVariant(String variant, String path) {
    variants.add(variant);
    dictionaryPaths.add(path);
  }

  /** @return The variants (dictionary names) of the language. */
  public List<String> getVariants() {
    return Collections.unmodifiableList(variants);
  }

  /** @return The paths of the dictionaries, without the extension. */
  public List<String> getDictionaryPaths() {
    return Collections.unmodifiableList(dictionaryPaths);
  }
}
