package ro.dalvetec.ecss.images;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.layout.ViewPosition;
import ro.dalvetec.i18n.Translator;

/**
 * The image open support.
 */
public class ImageOpenSupport {
  /**
   * Can open image.
   */
  public static boolean canOpenImage(AuthorComponent4 authorComponent4, ViewPosition viewPosition, boolean flag) {
    return false;
  }

  /**
   * Open image.
   */
  public static void openImage(AuthorComponent4 authorComponent4, ViewPosition viewPosition, boolean flag, Translator translator) {
  }
}
