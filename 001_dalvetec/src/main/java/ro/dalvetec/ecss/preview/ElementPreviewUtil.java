package ro.dalvetec.ecss.preview;

import java.net.URL;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.AuthorViewComponent;

/**
 * The element preview util.
 */
public class ElementPreviewUtil {
  /**
   * Attach view.
   */
  public static void attachView(AuthorComponent4 authorComponent4, AuthorViewComponent authorViewComponent) {
  }

  /**
   * Find document type.
   */
  public static Object findDocumentType(URL uRL) {
    return null;
  }

  /**
   * To source text.
   */
  public static Object toSourceText(PreviewContent previewContent) {
    return null;
  }
}
