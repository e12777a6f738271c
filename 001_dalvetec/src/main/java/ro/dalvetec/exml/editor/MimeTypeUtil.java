package ro.dalvetec.exml.editor;

import java.net.URL;
import java.util.HashSet;

/**
 * The mime type util.
 */
public interface MimeTypeUtil {

  /**
   * Tells whether it can paste as image.
   */
  public static boolean canPasteAsImage(URL url) {
    return false;
  }

  /**
   * Detects the content type.
   */
  public static String detectContentType(String text) {
    return null;
  }

  /**
   * Returns the content type.
   */
  public static String getContentType(String ancestorName) {
    return null;
  }

  /**
   * Returns the content type.
   */
  public static String getContentType(URL url) {
    return null;
  }

  /**
   * Returns the content type for system id.
   */
  public static String getContentTypeForSystemId(String text) {
    return null;
  }

  /**
   * Returns the default file type associations.
   */
  public static FileTypeAssociation[] getDefaultFileTypeAssociations() {
    return null;
  }

  /**
   * Returns the known extensions.
   */
  public static HashSet getKnownExtensions() {
    return null;
  }

  /**
   * Returns the mime type.
   */
  public static String getMimeType(URL schemaURL) {
    return null;
  }

  /**
   * Returns the mime type.
   */
  public static String getMimeType(String src) {
    return null;
  }

  /**
   * Returns the mime type.
   */
  public static String getMimeType(String text, Object object) {
    return null;
  }

  /**
   * Returns the mime type extensions.
   * (1 calls, e.g. List l = (List) MimeTypeUtil.getMimeTypeExtensions().get("text/xsd");)
   */ /*FIX*/
  public static Object getMimeTypeExtensions() {
    return null;
  }

  /**
   * Returns the mime type from url.
   */
  public static URL getMimeTypeFromUrl(URL url) {
    return null;
  }

  /**
   * Tells whether archive.
   */
  public static boolean isArchive(Object object) {
    return false;
  }

  /**
   * Tells whether binary.
   */
  public static boolean isBinary(String text) {
    return false;
  }

  /**
   * Tells whether excluded format.
   */
  public static boolean isExcludedFormat(String text) {
    return false;
  }

  /**
   * Tells whether excluded from comparison.
   */
  public static boolean isExcludedFromComparison(String text) {
    return false;
  }

  /**
   * Tells whether external href.
   */
  public static boolean isExternalHref(String text) {
    return false;
  }

  /**
   * Tells whether external mime type.
   */
  public static boolean isExternalMimeType(String text) {
    return false;
  }

  /**
   * Tells whether external to.
   */
  public static boolean isExternalTo(URL baseUrl, URL targetUrl) {
    return false;
  }

  /**
   * Tells whether html url.
   */
  public static boolean isHtmlUrl(String text) {
    return false;
  }

  /**
   * Tells whether image.
   */
  public static void isImage(String text) {
  }

  /**
   * Tells whether image extension.
   */
  public static boolean isImageExtension(String extension) {
    return false;
  }

  /**
   * Tells whether known extension.
   */
  public static boolean isKnownExtension(String text) {
    return false;
  }

  /**
   * Tells whether known mime type.
   */
  public static boolean isKnownMimeType(String text) {
    return false;
  }

  /**
   * Tells whether media mime type.
   */
  public static boolean isMediaMimeType(String text) {
    return false;
  }

  /**
   * Tells whether media url.
   */
  public static boolean isMediaUrl(URL url) {
    return false;
  }

  /**
   * Tells whether related url.
   */
  public static boolean isRelatedUrl(URL editorLocation, URL url) {
    return false;
  }

  /**
   * Tells whether supported file.
   */
  public static boolean isSupportedFile(String text) {
    return false;
  }

  /**
   * Tells whether unsupported format.
   */
  public static boolean isUnsupportedFormat(String formatAttrValue) {
    return false;
  }

  /**
   * Tells whether xml content type.
   */
  public static boolean isXmlContentType(String systemID) {
    return false;
  }

  /**
   * Normalizes the system id.
   */
  public static String normalizeSystemId(String resourceSystemId) {
    return null;
  }
}
