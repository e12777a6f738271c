package ro.dalvetec.ecss.webapp;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;
import ro.dalvetec.util.editorvars.FrameworkAssetUrlObfuscator;

/**
 * Gives the URL through which the browser loads a resource that a CSS names, such as an icon.
 */
public class UrlResolver {

  /**
   * @param url The resource's URL.
   * @param unused Not used.
   * @param docTypeInfo The document type, whose framework resources are hidden in the URL.
   * @param systemUrl The edited document's URL, not used.
   * @return The URL for the browser: web URLs as they are, the others through the server.
   */
  public static String resolveUrl(URL url, Object unused, DocumentTypeInformation docTypeInfo, URL systemUrl) {
    if (url == null) {
      return null;
    }
    String location = url.toExternalForm();
    if (URLUtil.isFromLocalDrive(location) || UrlUtils.isFrameworkResource(location) || UrlUtils.isLocalResource(url)) {
      location = FrameworkAssetUrlObfuscator.obfuscateSafe(docTypeInfo, location);
      return "../rest/v28.0.0/load/image/?url=" + URLUtil.encodeURIComponent(location);
    }
    return location;
  }
}
