package ro.dalvetec.ecss.preview;

import java.net.URL;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.AuthorViewComponent;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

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
  public static DocumentTypePO findDocumentType(URL uRL) {
    return null;
  }

  /**
   * Load preview.
   */
  public static boolean loadPreview(AuthorComponent4 authorComponent4, ProxyNamespaceMapping proxyNamespaceMapping, PreviewContent previewContent, Object value, int value2) {
    return false;
  }

  /**
   * To source text.
   */
  public static String toSourceText(PreviewContent previewContent) {
    return null;
  }
}
