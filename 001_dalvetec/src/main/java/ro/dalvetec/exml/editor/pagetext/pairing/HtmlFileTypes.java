package ro.dalvetec.exml.editor.pagetext.pairing;

import java.util.List;

import ro.dalvetec.exml.editor.MimeTypeUtil;

/**
 * The file types of HTML documents, as the file choosers that save HTML offer them.
 */
public class HtmlFileTypes {
  /** The content type of HTML. */
  private static final String HTML_CONTENT_TYPE = "text/html";

  /**
   * @return The extensions of HTML files, as the program registers them for the "text/html"
   *         content type (the first is the one a saved file gets).
   */
  public String[] getExtensions() {
    List<String> extensions = MimeTypeUtil.getMimeTypeExtensions().get(HTML_CONTENT_TYPE);
    return extensions != null ? extensions.toArray(new String[0]) : new String[] {"html"};
  }
}
