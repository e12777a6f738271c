package ro.dalvetec.ecss.webapp.formcontrols;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * The form controls util.
 */
public class FormControlsUtil {
  /**
   * Should inherit font.
   */
  public static boolean shouldInheritFont(AuthorInplaceContext authorInplaceContext) {
    return false;
  }
}
