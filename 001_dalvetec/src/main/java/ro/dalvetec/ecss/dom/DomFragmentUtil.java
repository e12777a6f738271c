package ro.dalvetec.ecss.dom;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.component.DocumentSerializationContext;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.builder.provider.SpacePolicy;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.xml.parser.ParserCache;

/**
 * Reads and writes the XML of document fragments, such as the content of a tracked deletion.
 */
public class DomFragmentUtil {
  /**
   * Parses an XML snippet in a fragment.
   *
   * @param text The XML snippet: elements, text, comments and processing instructions.
   * @param value The node or content the fragment is parsed for.
   * @param parserCache The parsers.
   * @param spacePolicy How the whitespace is kept.
   * @param flag Not used.
   * @return The fragment.
   * @throws AuthorOperationException When the snippet is not well-formed.
   */
  public static AuthorDocumentFragment parseFragment(String text, Object value,
      ParserCache parserCache, SpacePolicy spacePolicy, boolean flag)
      throws AuthorOperationException {
    return AuthorDocumentControllerImpl.parseFragment(text);
  }

  /**
   * Writes a fragment as XML.
   *
   * @param value The fragment.
   * @param documentSerializationContext The document the fragment was copied from.
   * @return The XML of the fragment.
   * @throws BadLocationException When the content of the fragment cannot be read.
   */
  public static String serialize(Object value,
      DocumentSerializationContext documentSerializationContext) throws BadLocationException {
    AuthorDocumentFragment fragment = (AuthorDocumentFragment) value;
    List<ContainerNode> nodes = new ArrayList<>();
    for (AuthorNode node : fragment.getContentNodes()) {
      if (node instanceof ContainerNode) {
        nodes.add((ContainerNode) node);
      }
    }
    StringBuilder xml = new StringBuilder();
    AuthorDocumentControllerImpl.serialize(fragment.getContent(), nodes, 0,
        fragment.getContent().getLength() - 1, xml);
    return xml.toString();
  }
}
