package ro.dalvetec.xml.catalogresolver;

import java.io.Reader;
import java.net.URL;

/**
 * Opens readers on URLs.
 */
public interface EditorResolver {
  /**
   * Open a reader on the given URL.
   *
   * @param  url   The URL which will be opened
   * @return       The reader for that URL. 
   */
  Reader openReader(URL url);
}
