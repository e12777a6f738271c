package ro.dalvetec.ecss.document;

import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The node util.
 */
public class NodeUtil {
  /**
   * Copies a range of a document, both ends included, in a fragment.
   *
   * @param createNodeFragment <code>true</code> to copy only the content of the nodes partly in the range,
   * <code>false</code> to copy them with their part of the range.
   * @return The fragment.
   * @throws BadLocationException When the range is outside the document.
   */
  public static Object createDocumentFragment(AuthorDocumentImpl authorDocumentImpl, int startOffset, int endOffset, boolean createNodeFragment, boolean flag2, boolean flag3, boolean flag4, boolean flag5)
      throws BadLocationException {
    if (startOffset < 0 || startOffset > endOffset || endOffset > authorDocumentImpl.getLength()) {
      throw new BadLocationException("Range outside the document", startOffset < 0 ? startOffset : endOffset);
    }
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 1, true);
    controller.setDocument(authorDocumentImpl);
    return controller.createDocumentFragment(startOffset, endOffset, createNodeFragment);
  }

  /**
   * The node of a fragment that the caret goes into once the fragment is inserted.
   *
   * @param fragment The fragment.
   * @return Its first top node that holds content (an element or a reference), with its offsets
   *         in the fragment; <code>null</code> when it has none (text only).
   */
  public static ContainerNode getContainerNode(AuthorDocumentFragment fragment) {
    for (AuthorNode node : fragment.getContentNodes()) {
      if (node instanceof ContainerNode) {
        return (ContainerNode) node;
      }
    }
    return null;
  }

  /**
   * Drops the ids generated while a fragment was parsed. The fragments of this program are parsed
   * as written (DomFragmentUtil.parseFragment generates no ids), so a parsed fragment holds none.
   *
   * @param authorDocumentFragment The parsed fragment.
   */
  public static void removeGeneratedIds(AuthorDocumentFragment authorDocumentFragment) {
  }

  /** The parser cache. */
  private static Object parserCache;

  /**
   * Sets the parser cache.
   */
  public static void setParserCache(Object value) {
    parserCache = value;
  }
}
