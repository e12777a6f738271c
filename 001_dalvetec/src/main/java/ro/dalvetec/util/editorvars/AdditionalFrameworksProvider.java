package ro.dalvetec.util.editorvars;

import java.io.File;

/**
 * Gives framework folders besides the main one (contributed by plug-ins, for example).
 */
public interface AdditionalFrameworksProvider {

  /**
   * @return The additional framework folders, may be empty.
   */
  File[] getAdditionalFrameworksDirs();
}
