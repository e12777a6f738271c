package ro.dalvetec.azcheck.ui.spellcontrol.hunspell;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.azcheck.ui.spellcontrol.LanguageInfo;

/**
 * Finds the Hunspell dictionaries in folders.
 */
public final class HunspellDictionaries {

  /**
   * Chooses the dictionary files.
   */
  public interface DictionaryFilter {
    /**
     * @param dictSourceFolder The folder.
     * @param dictName The dictionary name (the file name without its extension).
     * @return <code>true</code> to use the dictionary.
     */
    boolean accept(File dictSourceFolder, String dictName);

    /**
     * @param fileName A file name.
     * @return <code>true</code> if the file is a dictionary.
     */
    boolean acceptFileName(String fileName);
  }

  /**
   * Utility class.
   */
  private HunspellDictionaries() {
  }

  /**
   * Lists the dictionaries of the folders, grouped by language: "en_US" and "en_US-large" are
   * two variants of "en_US".
   *
   * @param folder The main folder.
   * @param additionalFolder Another folder, may be <code>null</code>.
   * @param filter Chooses the dictionary files.
   * @return The languages, in the order found.
   */
  public static List<LanguageInfo> loadDictionaries(String folder, String additionalFolder, DictionaryFilter filter) {
    Map<String, HunspellDictionary> byCode = new LinkedHashMap<>();
    for (String path : new String[] {folder, additionalFolder}) {
      File dir = path == null ? null : new File(path);
      File[] files = dir == null ? null : dir.listFiles();
      if (files == null) {
        continue;
      }
      java.util.Arrays.sort(files);
      for (File file : files) {
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        String dictName = dot > 0 ? fileName.substring(0, dot) : fileName;
        if (file.isFile() && filter.acceptFileName(fileName) && filter.accept(dir, dictName)) {
          int dash = dictName.indexOf('-');
          String code = dash > 0 ? dictName.substring(0, dash) : dictName;
          byCode.computeIfAbsent(code.replace('-', '_'), HunspellDictionary::new)
              .addVariant(dictName, new File(dir, dictName).getPath());
        }
      }
    }
    return new ArrayList<>(byCode.values());
  }
}
