package ro.dalvetec.exml.editor.persistance;

import java.net.URL;

/**
 * Where classes are looked for: the URLs of a class path and the class loader they extend.
 */
public interface ClassDetectionConfig {

  /**
   * @return The URLs of the class path.
   */
  URL[] getUrls();

  /**
   * @return The identifier of the class loader the class path extends, <code>null</code> for the
   *         default one.
   */
  String getClassLoaderId();
}
