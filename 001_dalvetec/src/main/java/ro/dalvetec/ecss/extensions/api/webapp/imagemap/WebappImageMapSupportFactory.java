package ro.dalvetec.ecss.extensions.api.webapp.imagemap;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * The webapp image map support factory.
 */
public interface WebappImageMapSupportFactory {
  /**
   * Create image map support.
   */
  WebappImageMapSupport createImageMapSupport(AuthorInplaceContext ctx) throws ImageMapFormatException;

  /**
   * Gets the description.
   */
  String getDescription();
}
