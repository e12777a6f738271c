package ro.dalvetec.i18n;

import java.net.URL;

/**
 * Chooses the locations from which translation files are loaded.
 */
public interface UrlFilter {

  /**
   * @param url The location of a folder or file with translations.
   * @return <code>true</code> to load the translations there.
   */
  boolean accept(URL url);
}
