package ro.dalvetec.ecss.autocorrect;

import java.io.File;

import ro.dalvetec.azcheck.ui.spellcontrol.hunspell.DictionariesSynchronizer;
import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * Find the dictionaries natively bundled with the distribution and 
 * expose them via a list.
 */
public class DictionaryLocator extends DictionariesSynchronizer {

  /** Subfolder where the dictionaries are copied. */
  private static final String DICT_SUBFOLDER = "autocorrect";

  /** Name of the Java property that holds the dictionaries installation path. */
  static final String PACKAGE_PROPERTY = "AUTOCORRECT_DICTIONARIES_PACKAGE";
  /** Filename suffix for patch files. */  
  public static final String PATCH_SUFFIX = "_patch.xml";
  /** Filename suffix for dictionary files. */
  public static final String DAT_SUFFIX = ".dat";

  
  /**
   * Installation folder of the application.
   */
  protected File installDir=null;
  
  /** Constructor.
   * @param f The folder where the dictionaries are installed by
   * the application.  */
  public DictionaryLocator(File f) {
    installDir = f;
  }
  
  
  
  /**
   * Only .dat dictionary archives and patch files are synchronized.
   */
  @Override
  protected boolean acceptsFile(String fileName){
    // Dictionary archives and user patch files are copied; everything else is skipped.
    return fileName.endsWith(DAT_SUFFIX) || fileName.endsWith(PATCH_SUFFIX);
  }




  /** Handle the dictionaries locations. */
  @Override
  protected String getPackageProperty() {
    // Name of the property that the synchronizer reads for the package location.
    return PACKAGE_PROPERTY; 
  }




  /**
   * Additional support folder (to be) filled with the dictionaries.
   */
  @Override
  protected File getTargetFolder(){
    // The target is "<additional support dir>/autocorrect".
    File f = new File(AdditionalDirectoriesConfig.getInstance().getAdditionalSupportDir(), DICT_SUBFOLDER);
    if (! f.exists() ) {
      // mkdir creates only the last level, so this relies on the support directory already
      // existing. Its result is not checked.
      f.mkdir();
    }
    return f; 
  }
  

  /**
   * The installation folder whence the dictionaries are taken. 
   */
  @Override
  protected File getSourceFolder() {
    // For example, an installDir of "." gives "./dicts/autocorrect".
    return  new File(installDir , "dicts/" + DICT_SUBFOLDER );    
  }
  
}
