package ro.dalvetec.ecss.extensions.api.component;

import java.io.Reader;
import java.net.URL;

/**
 * The component provider.
 */
public interface ComponentProvider {
  /**
   * Load.
   */
  void load(URL url, Reader reader) throws AuthorComponentException;
}
