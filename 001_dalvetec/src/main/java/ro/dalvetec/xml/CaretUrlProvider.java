package ro.dalvetec.xml;

import java.net.URL;
import java.util.Arrays;

import javax.swing.text.Document;

import ro.dalvetec.exml.editor.xmleditor.ContentType;

/**
 * Interface for the URL provider based on the caret position.
 */
public interface CaretUrlProvider {
  
  /**
   * Get the information about the URL where the caret is located.
   *
   * @param baseURL       The base URL of the current loaded document.
   * @param caretOffset   The caret offset.
   * @param contentType   The content type.
   *
   * @return The detected information about the URL; null if none is detected.
   */
  CaretInfo[] getCaretInfo(URL baseURL, int caretOffset, Document document, ContentType contentType);
  
  /**
   * Get the URLs where the caret is located.
   *
   * @param baseURL       The base URL of the current loaded document.
   * @param caretOffset   The caret offset.
   * @param contentType   The content type.
   *
   * @return The detected URLs where the caret is located; null if none is detected.
   */
  default URL[] getUrls(URL baseURL, int caretOffset, Document document, ContentType contentType) {
    // When getCaretInfo returns null, this also returns null rather than an empty array.
    return toUrls(getCaretInfo(baseURL, caretOffset, document, contentType));
  }
  
  /**
   * Convert the caret information as URLs.
   * 
   * @param caretInfo The caret information to convert.
   *  
   * @return The URLs corresponding to given caret information.
   */
  default URL[] toUrls(CaretInfo[] caretInfo) {
    // Null input gives null. Otherwise entries that are null or have no URL are dropped, so the
    // array may be shorter than the input or empty, but never null.
    URL[] result = null;
    if (caretInfo != null) {
      result = Arrays.stream(caretInfo)
      .filter(info -> info != null && info.getUrl() != null)
      .map(CaretInfo::getUrl)
      .toArray(size -> new URL[size]);
    }
    return result;
  }
}
