package ro.dalvetec.exml.editor.pagetext.pairing;

import java.net.URL;
import ro.dalvetec.xml.CaretInfo;

/**
 * The caret link handler.
 */
public interface CaretLinkHandler {

  /**
   * Tells whether it has urls.
   */
  public static boolean hasUrls(URL[] urlsAtCaret) {
    return false;
  }

  /**
   * Opens the links.
   */
  public static void openLinks(CaretInfo[] linksAtCaret) {
  }
}
