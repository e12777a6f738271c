package ro.dalvetec.exml.addons;

import java.io.File;

/**
 * Gives the folders of the add-ons installed for a previous version.
 */
public interface PreviousDirsProvider {

  /**
   * @return The add-on folders, one per add-on.
   */
  File[] getPreviousDirs();
}
