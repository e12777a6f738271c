package ro.dalvetec.azcheck.ui.spellcontrol;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.spellcontrol.hunspell.HunspellDictionary;
import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * Utility methods for the spell-check dictionaries and learned words.
 */
public class DictionaryUtil {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DictionaryUtil.class.getName());
  
  /**
   * Sub-folder name for spell-check dictionaries and learned words.
   */
  public static final String SPELL_DIR = "spell";

  /**
   * Legacy sub-folder name for spell-check dictionaries.
   */
  private static final String LEGACY_SPELL_DIR = ".spell";
  
  /**
   * The folder where the learned words are stored.
   */
  private static File learnedWordsDir;
  
  /**
   * The path pattern used to store the learned words if the user doesn't want to use the 
   * default <learned words folder>/<language>.tdi files.
   */
  private static String pathOverride;

  /**
   * Substring of given char sequence.
   * 
   * @param cs char sequence to get substring from.
   * @param start start index is (inclusive) of substring.
   * @param length length of substring.
   * @return a new string as substring of passed char sequence.
   */
  public static String substringOf(CharSequence cs, int start, int length) {
    // No bounds check. charAt throws if start + length exceeds cs.length(). Example: ("hello
    // world", 6, 5) gives "world".
    StringBuilder sb = new StringBuilder(length);
    for (int i = start, last = i + length; i < last; i++) {
      sb.append(cs.charAt(i));
    }
    return sb.toString();
  }
  
  /**
   * Sets a predefined path to a file that will be used to store the learned words.
   * 
   * @param pathOverride the path to the file.
   */
  public static void setPathOverride(String pathOverride) {
    DictionaryUtil.pathOverride = pathOverride;
  }
  
  /**
   * Get the default dictionary folder: the "spell" sub-folder of the application user directory.
   * 
   * @return the default dictionary folder.
   */
  public static File getDefaultDictionaryFolder() {
    File spellFolder = new File(AdditionalDirectoriesConfig.getInstance().getUserDirectory(),SPELL_DIR);
    
    // The legacy folder is copied only when "spell" does not exist yet, so the migration runs
    // once. Copy errors are logged and the folder is still returned.
    if (!spellFolder.exists()) {
      // Sub-folder spell does not exists. Create it.
      spellFolder.mkdir();
      
      // Check if there is legacy data to copy
      File legacySpellFolder = 
          new File(AdditionalDirectoriesConfig.getInstance().getUserDirectory(),LEGACY_SPELL_DIR);
      if (legacySpellFolder.exists()) {
        // Copy old dictionaries
        try {
          FileSystemUtil.copyDir(legacySpellFolder, spellFolder, true, false);
        } catch (FileNotFoundException e) {
          logger.error (e.getMessage(), e);
        } catch (IOException e) {
          logger.error (e.getMessage(), e);
        }
      }
    }
    
    return spellFolder;
  }
  
  /**
   * Get the learned words folder. It the learnedWordsFolder option is specified it
   * will return that value, otherwise the default dictionary folder is returned.
   * 
   * @return the learned words folder.
   */
  public static File getLearnedWordsFolder() {
    // This local shadows the static learnedWordsDir, so this method never updates the field. When
    // the boolean option is true, the custom folder is ignored.
    File learnedWordsDir;
    
    // Check if the use specified a custom folder.
    if (Options.getInstance().getBooleanProperty("spell.check.load.learned.words.from.default.folder")){
      // If the custom folder option is set to false, don't read the specified custom folder property.
      learnedWordsDir = getDefaultDictionaryFolder();
    } else {
      // Custom folder option is set to true, try to read it.
      String customLearnedWordsDir = 
          Options.getInstance().getStringProperty("spell.check.learned.words.custom.folder");
      // A null or blank custom path falls back to the default folder.
      if(customLearnedWordsDir != null && customLearnedWordsDir.trim().length() > 0){
        customLearnedWordsDir = EditorVariables.expandEditorVariablesAsFilePath(customLearnedWordsDir, null);
        // After variable expansion, a relative path resolves against the working directory.
        learnedWordsDir = new File(customLearnedWordsDir).getAbsoluteFile();
      } else {
        // Invalid custom folder
        learnedWordsDir = getDefaultDictionaryFolder();
      }
    }
    
    return learnedWordsDir;
  }
  
  /**
   * Get the pattern that is used to store learned words files (files that store the
   * learned words).
   * 
   * @return the learned words pattern.
   */
  public static String getLearnedWordsPattern() {
    // An override set with setPathOverride wins, and then no folder is resolved or created.
    String learnedWordsPattern;
    if (pathOverride != null) {
      learnedWordsPattern = pathOverride;
    } else {
      // Only this assignment sets the static field, which deleteLearnedWordsFolder later uses.
      learnedWordsDir = getLearnedWordsFolder(); 

      if (!learnedWordsDir.exists()) {
        // The parent directory does not exists. Create it.
        learnedWordsDir.mkdir();
      }
      // The result is a pattern ending in "%L%.tdi", not a concrete file path.
      learnedWordsPattern = learnedWordsDir.getAbsolutePath() 
        + File.separatorChar + "%L%.tdi";
    }
    return learnedWordsPattern;
  }

  /**
   * Delete the learned words folder.
   */  
  public static void deleteLearnedWordsFolder(){
    // Deletes the folder resolved by the last getLearnedWordsPattern call made without an
    // override.
    FileSystemUtil.deleteRecursivelly(learnedWordsDir);
  }  
    
  /**
   * Removes from the list redundant languages:
   * <ul>
   * <li>selected Hunspell dictionaries are kept only if they have more than one variant
   * ({@link HunspellDictionary#getVariants()})</li>
   * <li>other selected languages are kept only if the codes of more than one other
   * language start with their code</li>
   * </ul>
   * Unselected languages are always kept.
   * 
   * @param languages list of languages that contains (or not) redundant languages.
   * @return list of languages without the redundant languages.
   */
  public static LanguageInfo[] removeRedundantLanguages(LanguageInfo[] languages){
    ArrayList<LanguageInfo> list = new ArrayList<LanguageInfo>();
    codes: for (int i = 0; i < languages.length; i++) {
      // Check if the language is HunSpell based language
      LanguageInfo tmpLang = languages[i];
      if (tmpLang instanceof HunspellDictionary) {
        HunspellDictionary hunDic = (HunspellDictionary) tmpLang;
        // A selected Hunspell dictionary with one variant or none is dropped. An unselected one is
        // always kept.
        if (!hunDic.isSelected()
            || hunDic.getVariants().size() > 1) {
          list.add(tmpLang);
        }
      } else {
        // Example: a selected "en" is kept only if at least two other codes, such as "en_US" and
        // "en_GB", start with "en". Otherwise it is dropped.
        int matchCount = 0;
        if (languages[i].isSelected()) {
          // Count the other languages whose code starts with this code.
          for (int j = 0; j < languages.length; j++) {
            if (j != i && languages[j].getCode().startsWith(languages[i].getCode())) {
              matchCount++;
              if (matchCount > 1) {
                // Keep the language when more than one other language extends its code.
                list.add(languages[i]);
                continue codes;
              }
            }
          }
        } else {
          list.add(languages[i]);
        }
      }
    }
    return list.toArray(new LanguageInfo[0]);
  }
}
