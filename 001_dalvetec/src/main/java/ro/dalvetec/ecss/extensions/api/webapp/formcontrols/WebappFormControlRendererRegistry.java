package ro.dalvetec.ecss.extensions.api.webapp.formcontrols;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * The webapp form control renderer registry.
 */
public class WebappFormControlRendererRegistry {
  /**
   * Gets the html content css.
   */
  public static String getHTMLContentCss(String text) {
    return null;
  }

  /**
   * Gets the renderer.
   */
  public Object getRenderer(AuthorInplaceContext authorInplaceContext) {
    return null;
  }
}
