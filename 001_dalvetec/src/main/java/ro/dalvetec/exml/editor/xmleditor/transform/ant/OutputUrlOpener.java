/*
 * Pulls an output location out of one line of build output and opens it in the browser. The line
 * is checked for three markers in turn: a single-quoted path after the formatting prefix, a
 * double-quoted path after the publishing prefix, or the text after "->", but only when the line
 * also contains "[fop]". The first marker found decides which form is used. The resulting URL is
 * opened only if the access check allows it.
 */
package ro.dalvetec.exml.editor.xmleditor.transform.ant;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.UrlAccessController;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.util.BrowserUtil;

/**
 * Simple utility class used to open a standard output URL.
 */
public class OutputUrlOpener {
  /**
   * Finished formatting result delimiter
   */
  private static final String FOP_FORMAT_PREFIX = "Finished formatting: '";
  /**
   * Publish finished result delimiter
   */
  private static final String PUBLISH_PREFIX = "Finished publishing: \"";
  /**
   * Arrow delimiter
   */
  private static final String ARROW_PREFIX = "->";
  /**
   * [fop] tag
   */
  private static final String FOP_TAG = "[fop]";

  /**
   * Open the Result (eventually display the content)
   *
   * @param resultMsg The result to open.
   */
  public static void openOutputUrl(String resultMsg) {
    URL url = null;
    if (resultMsg != null) {
      int index = resultMsg.indexOf(FOP_FORMAT_PREFIX);
      // Once this prefix is found, the other forms are never tried, even when no closing quote
      // follows.
      if (index != -1) {
        // The search starts after the prefix, so the prefix's own quote is skipped; "Finished
        // formatting: 'out/a.pdf'" yields "out/a.pdf".
        int endIndex = resultMsg.indexOf('\'', index + FOP_FORMAT_PREFIX.length());
        if (endIndex != -1) {
          url = URLUtil.convertToURL(resultMsg.substring(index + FOP_FORMAT_PREFIX.length(), endIndex));
        }
      } else {
        if ((index = resultMsg.indexOf(PUBLISH_PREFIX)) != -1) {
          int endIndex = resultMsg.indexOf('"', index + PUBLISH_PREFIX.length());
          if (endIndex != -1) {
            url = URLUtil.convertToURL(resultMsg.substring(index + PUBLISH_PREFIX.length(), endIndex));
          }
        } else if ((index = resultMsg.indexOf(ARROW_PREFIX)) != -1 && resultMsg.trim().contains(FOP_TAG)) { // just
                                                                                                            // consider
                                                                                                            // the arrow
                                                                                                            // when the
                                                                                                            // [fop] tag
                                                                                                            // occurs
          url = URLUtil.convertToURL(resultMsg.substring(index + ARROW_PREFIX.length()).trim());
        }
      }
    }
    // A null message, or a line with no complete marker, leaves url null and nothing is opened.
    if (url != null) {
      // The access check is told whether the location's MIME type is known.
      boolean knownMimeType = MimeTypeUtil.isKnownMimeType(url.toString());
      if (UrlAccessController.isUrlAllowed(url, knownMimeType)) {
        BrowserUtil.openUrl(url.toExternalForm(), null, false);
      }
    }
  }
}
