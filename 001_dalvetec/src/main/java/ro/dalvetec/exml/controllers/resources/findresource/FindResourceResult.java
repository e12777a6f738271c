package ro.dalvetec.exml.controllers.resources.findresource;

import java.net.URL;

/**
 * A resource found by the Find Resource view.
 */
public interface FindResourceResult {

  /**
   * @return The location of the resource.
   */
  URL getURL();
}
