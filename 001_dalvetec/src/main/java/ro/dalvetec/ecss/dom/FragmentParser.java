package ro.dalvetec.ecss.dom;

import org.xml.sax.SAXException;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * Parses XML pasted in a node into a document fragment.
 */
public class FragmentParser {
  /**
   * Parses an XML snippet.
   *
   * @param text The XML snippet: elements, text, comments and processing instructions.
   * @param containerNode The node the fragment goes in.
   * @return The fragment.
   * @throws SAXException When the snippet is not well-formed.
   */
  public static AuthorDocumentFragment parse(String text, ContainerNode containerNode)
      throws SAXException {
    try {
      return AuthorDocumentControllerImpl.parseFragment(text);
    } catch (AuthorOperationException e) {
      throw new SAXException(e.getMessage(), e);
    }
  }
}
