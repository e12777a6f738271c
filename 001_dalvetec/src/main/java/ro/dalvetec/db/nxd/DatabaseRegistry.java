package ro.dalvetec.db.nxd;

import java.net.URL;

/**
 * A data source of the explorer that holds resources opened in editors.
 */
public interface DatabaseRegistry {

  /**
   * @param url A resource URL.
   * @return <code>true</code> if the resource belongs to this data source.
   */
  boolean containsUrl(URL url);
}
