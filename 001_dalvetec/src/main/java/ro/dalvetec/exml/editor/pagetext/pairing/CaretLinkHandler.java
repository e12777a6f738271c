package ro.dalvetec.exml.editor.pagetext.pairing;

import java.net.URL;

import javax.swing.JOptionPane;

import ro.dalvetec.exml.UrlAccessController;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.xml.CaretInfo;

/**
 * Opens what stands at the caret of a text page when it is not a document location: the links
 * found there.
 */
public interface CaretLinkHandler {

  /**
   * @param urlsAtCaret The locations found at the caret, may be <code>null</code>.
   * @return <code>true</code> if there is at least one.
   */
  public static boolean hasUrls(URL[] urlsAtCaret) {
    return urlsAtCaret != null && urlsAtCaret.length > 0;
  }

  /**
   * Opens the first link found at the caret, as a hyperlink opens it when no editor takes it: its
   * URL when it was resolved, else its text; tells the user when there is none.
   *
   * @param linksAtCaret The links, may be <code>null</code>.
   */
  public static void openLinks(CaretInfo[] linksAtCaret) {
    if (linksAtCaret == null || linksAtCaret.length == 0) {
      ErrorDisplay.showMessage(EditorFileOpener.MESSAGES.getString("Cant_open_the_specified_file"), JOptionPane.WARNING_MESSAGE);
    } else if (linksAtCaret[0].getUrl() != null) {
      UrlAccessController.isUrlAllowed(linksAtCaret[0].getUrl(), true);
    } else {
      UrlAccessController.isStringAllowed(linksAtCaret[0].getText(), true);
    }
  }
}
