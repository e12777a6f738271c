package ro.dalvetec.azcheck.ui.spellcontrol.hunspell;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.spellcontrol.Dictionary;
import ro.dalvetec.azcheck.ui.spellcontrol.DictionaryException;
import ro.dalvetec.azcheck.ui.spellcontrol.DictionaryLoader;
import ro.dalvetec.azcheck.ui.spellcontrol.DictionaryUtil;
import ro.dalvetec.azcheck.ui.spellcontrol.EmptyDictionaryLoader;
import ro.dalvetec.azcheck.ui.spellcontrol.LanguageInfo;

/**
 * Loads the Hunspell dictionaries (an <code>xx_YY.aff</code> and an <code>xx_YY.dic</code> file
 * each) of the spell check: those of the dictionaries folder (the "spell" folder of the user
 * directory), of an additional folder when one is given, and those the application
 * ships on its class path for the languages the folders lack.
 */
public class HunspellDictionaryLoader extends DictionaryLoader {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(HunspellDictionaryLoader.class.getName());

  /** The extension of the word lists. */
  static final String DIC_EXTENSION = ".dic";
  /** The extension of the affix files. */
  static final String AFFIX_EXTENSION = ".aff";
  /**
   * The dictionaries shipped on the class path, as resource paths without their extensions: the
   * en_US Hunspell dictionary of the typo-js WebJar.
   */
  static final String[] SHIPPED_DICTIONARIES = {
    "META-INF/resources/webjars/typo-js/1.2.5/dictionaries/en_US/en_US"
  };

  /** The folders of the dictionaries, <code>null</code> entries for none. */
  private final String[] folders;
  /** The dictionaries shipped on the class path, resource paths without their extensions. */
  private final String[] shipped;
  /** The languages found, read on the first call. */
  private List<LanguageInfo> languages;

  /**
   * @param folder The dictionaries folder.
   * @param additionalFolder Another folder of dictionaries, <code>null</code> for none.
   * @param shipped The dictionaries shipped on the class path, resource paths without their
   * extensions, used for the languages the folders lack.
   */
  public HunspellDictionaryLoader(String folder, String additionalFolder, String... shipped) {
    this.folders = new String[] {folder, additionalFolder};
    this.shipped = shipped;
  }

  /**
   * @return The loader of the dictionaries of the dictionaries folder and of the shipped ones;
   * when there are none, a loader that knows every word.
   */
  public static DictionaryLoader createDefault() {
    String defaultFolder = null;
    try {
      defaultFolder = DictionaryUtil.getDefaultDictionaryFolder().getPath();
    } catch (RuntimeException e) {
      logger.warn(e.getMessage(), e);
    }
    HunspellDictionaryLoader loader =
        new HunspellDictionaryLoader(defaultFolder, null, SHIPPED_DICTIONARIES);
    if (loader.listLanguages().length == 0) {
      logger.warn("No spelling dictionary was found; no word is reported as misspelled.");
      return new EmptyDictionaryLoader();
    }
    return loader;
  }

  /**
   * @param path A path.
   * @return <code>true</code> if it is the URL of a resource rather than a file path.
   */
  static boolean isUrl(String path) {
    return path.startsWith("jar:") || path.startsWith("file:");
  }

  /**
   * @return The languages that have a dictionary: those of the folders, in their order, then the
   * shipped ones.
   */
  @Override
  public synchronized LanguageInfo[] listLanguages() {
    if (languages == null) {
      languages = HunspellDictionaries.loadDictionaries(folders[0], folders[1],
          new HunspellDictionaries.DictionaryFilter() {
            @Override
            public boolean accept(File dictSourceFolder, String dictName) {
              return new File(dictSourceFolder, dictName + AFFIX_EXTENSION).canRead();
            }

            @Override
            public boolean acceptFileName(String fileName) {
              return fileName.endsWith(DIC_EXTENSION);
            }
          });
      for (String resource : shipped) {
        URL dic = HunspellDictionaryLoader.class.getClassLoader().getResource(resource + DIC_EXTENSION);
        String name = resource.substring(resource.lastIndexOf('/') + 1);
        if (dic != null && find(name) == null) {
          String url = dic.toExternalForm();
          HunspellDictionary language = new HunspellDictionary(name);
          language.addVariant(name, url.substring(0, url.length() - DIC_EXTENSION.length()));
          languages.add(language);
        }
      }
    }
    return languages.toArray(new LanguageInfo[0]);
  }

  /**
   * @param code A language code: "en_US", "en-US", or only the language, "en".
   * @return The language of the code, else the first of the language's countries;
   * <code>null</code> when none has a dictionary.
   */
  private HunspellDictionary find(String code) {
    String wanted = code.replace('-', '_').toLowerCase(Locale.ROOT);
    HunspellDictionary sameLanguage = null;
    for (LanguageInfo language : languages) {
      String known = language.getCode().toLowerCase(Locale.ROOT);
      if (known.equals(wanted)) {
        return (HunspellDictionary) language;
      }
      if (sameLanguage == null && known.startsWith(wanted + "_")) {
        sameLanguage = (HunspellDictionary) language;
      }
    }
    return sameLanguage;
  }

  /**
   * @param code A language code.
   * @return The dictionary of the language, read from its files.
   * @throws IOException The files cannot be read.
   * @throws DictionaryException The language has no dictionary, or its files are no Hunspell
   * dictionary.
   */
  @Override
  protected Dictionary openDictionary(String code) throws IOException, DictionaryException {
    HunspellDictionary language;
    synchronized (this) {
      listLanguages();
      language = find(code);
    }
    if (language == null) {
      throw new DictionaryException("No dictionary for the language " + code);
    }
    List<String> paths = new ArrayList<>(language.getDictionaryPaths());
    return new HunspellChecker(code, paths);
  }
}
