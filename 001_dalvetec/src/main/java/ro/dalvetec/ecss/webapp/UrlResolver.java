package ro.dalvetec.ecss.webapp;

import java.net.URL;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;

/**
 * The url resolver.
 */
public class UrlResolver {
  /**
   * Resolve url.
   */
  public static String resolveUrl(URL uRL, Object value, DocumentTypeInformation documentTypeInformation, URL uRL2) {
    return null;
  }
}
