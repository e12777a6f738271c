package ro.dalvetec.ecss.images.xmlimages.mathml;

import ro.dalvetec.exml.workspace.api.images.handlers.CannotEditException;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.EmbeddedImageContentProvider;

/**
 * The abstract math ml image handler.
 */
public class AbstractMathMLImageHandler {
  /**
   * Edit image.
   */
  public String editImage(EmbeddedImageContentProvider urlProvider) throws CannotEditException {
    return null;
  }
}
