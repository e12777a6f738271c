package ro.dalvetec.security;

import java.io.File;

/**
 * Gives folders whose content is trusted.
 */
public interface SafeLocationsProvider {

  /**
   * @return The trusted folders.
   */
  File[] getSafeLocations();
}
