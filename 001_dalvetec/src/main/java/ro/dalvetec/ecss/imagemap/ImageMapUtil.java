package ro.dalvetec.ecss.imagemap;

import ro.dalvetec.ecss.author.AuthorAccess;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.exml.view.graphics.Font;

/**
 * Helpers of the image maps of the author documents.
 */
public class ImageMapUtil {
  /**
   * The size of the font an element is shown with, as a CSS length, for the labels of the image
   * map drawn over it.
   *
   * @param authorAccess The access to the edited document.
   * @param element The element.
   * @return The font size in pixels, like "12px"; <code>null</code> when the element has no styles.
   */
  public static String getFontOfNodeSize(AuthorAccess authorAccess, AuthorElementBaseInterface element) {
    String size = null;
    if (authorAccess != null && authorAccess.getEditorAccess() != null && element != null) {
      Styles styles = authorAccess.getEditorAccess().getStyles(element);
      Font font = styles != null ? styles.getFont() : null;
      if (font != null) {
        size = font.getSize() + "px";
      }
    }
    return size;
  }
}
