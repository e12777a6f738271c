package ro.dalvetec.exml.editor.persistance;

import java.net.URL;

/**
 * The class detection config.
 */
public class ClassDetectionConfig {

  /**
   * Returns the class loader id.
   */
  public boolean getClassLoaderId() {
    return false;
  }

  /**
   * Returns the urls.
   */
  public URL[] getUrls() {
    return null;
  }
}
