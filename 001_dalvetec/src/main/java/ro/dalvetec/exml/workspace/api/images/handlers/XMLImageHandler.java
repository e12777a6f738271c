package ro.dalvetec.exml.workspace.api.images.handlers;

import java.net.URL;

/**
 * The xmlimage handler.
 */
public interface XMLImageHandler {
  /**
   * Edit image.
   * @param url The url.
   * @return The edit image.
   */
  boolean editImage(URL url) throws CannotEditException;
}
