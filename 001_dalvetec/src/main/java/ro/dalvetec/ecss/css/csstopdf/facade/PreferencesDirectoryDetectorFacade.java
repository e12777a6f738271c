package ro.dalvetec.ecss.css.csstopdf.facade;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * Exposes functionality to the {@link AdditionalDirectoriesConfig} class.
 * 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public final class PreferencesDirectoryDetectorFacade {

  /**
   * Constructor.
   */
  private PreferencesDirectoryDetectorFacade() {
    // This is to be hidden.
    throw new UnsupportedOperationException(
        "Instantiation of this utility class is not allowed!");
  }

  /**
   * Sets the preferences directory name.
   * 
   * @param prefDir The new preferences directory name.
   */
  public static void setPreferencesDirectoryName(String prefDir) {
    // The name goes to a static setter, so it applies to the whole process rather than to one
    // caller.
    AdditionalDirectoriesConfig.setPreferencesDirectoryName(prefDir);
  }
}
