package ro.dalvetec.xml;

import java.net.URL;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * URL helpers for the XML documents shown in the Author views.
 */
public class XmlURLUtil {

  /** The logger. */
  private static final Logger logger = LoggerFactory.getLogger(XmlURLUtil.class.getName());

  /**
   * Private constructor: only static helpers.
   */
  private XmlURLUtil() {
  }

  /**
   * Builds the URL of the content shown at an offset: content brought in by a reference
   * (xi:include, conref, entity) has the URL of the document it was read from as its base, other
   * content the URL of the edited document.
   *
   * @param controller The document controller, may be <code>null</code>.
   * @param offset An offset in the document.
   * @param internal <code>true</code> for the form the editor opens; the base URL of the node is
   *          that form, and no other form is kept for it.
   * @return The URL of the content at the offset, <code>null</code> when there is no controller or
   *         the offset is outside the document.
   */
  public static URL buildURLForReferencedContent(AuthorDocumentController controller, int offset,
      boolean internal) {
    URL url = null;
    if (controller != null) {
      try {
        AuthorNode node = controller.getNodeAtOffset(offset);
        if (node != null) {
          url = node.getXMLBaseURL();
        }
      } catch (BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return url;
  }
}
