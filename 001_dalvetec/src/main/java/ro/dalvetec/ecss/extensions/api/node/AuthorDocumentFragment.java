package ro.dalvetec.ecss.extensions.api.node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DomText;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * A piece of document kept apart from the edited document, to be inserted: its own content and the
 * nodes built on that content.
 */
public class AuthorDocumentFragment implements Cloneable {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AuthorDocumentFragment.class.getName());

  /**
   * The content of the fragment.
   */
  private final Content content;

  /**
   * The top level nodes.
   */
  private final List<AuthorNode> contentNodes;

  /**
   * The start offset of the fragment in the document it was copied from.
   */
  private final int sourceStartOffset;

  /**
   * The end offset of the fragment in the document it was copied from.
   */
  private final int sourceEndOffset;

  /**
   * The caret offset, relative to the fragment start, after it is inserted; -1 when it suggests none.
   */
  private int suggestedRelativeCaretOffset = -1;

  /**
   * Constructor.
   *
   * @param content The content of the fragment.
   * @param contentNodes The top level nodes, built on the content. May be <code>null</code>.
   * @param sourceStartOffset The start offset in the document it was copied from, 0 for new content.
   * @param sourceEndOffset The end offset in the document it was copied from, 0 for new content.
   */
  public AuthorDocumentFragment(Content content, List<AuthorNode> contentNodes,
      int sourceStartOffset, int sourceEndOffset) {
    this.content = content;
    this.contentNodes = contentNodes != null ? contentNodes : new ArrayList<AuthorNode>(0);
    this.sourceStartOffset = sourceStartOffset;
    this.sourceEndOffset = sourceEndOffset;
  }

  /**
   * @return The content of the fragment.
   */
  public Content getContent() {
    return content;
  }

  /**
   * @return The top level nodes.
   */
  public List<AuthorNode> getContentNodes() {
    return contentNodes;
  }

  /**
   * @return The number of characters of the fragment.
   */
  public int getLength() {
    return content != null ? content.getLength() : 0;
  }

  /**
   * @return The number of characters that remain once the changes tracked as deletions are
   * accepted.
   */
  public int getAcceptedLength() {
    int length = getLength();
    for (AuthorNode node : contentNodes) {
      length -= removedLength(node);
    }
    return length;
  }

  /**
   * @param node A node.
   * @return The number of characters of the node marked as deleted.
   */
  private static int removedLength(AuthorNode node) {
    int length = 0;
    if (node instanceof ContainerNode) {
      ContainerNode container = (ContainerNode) node;
      if (container.getState() == ContainerNode.MODE_REMOVED) {
        length = node.getEndOffset() - node.getStartOffset() + 1;
      } else {
        for (AuthorNode child : container.getContentNodes()) {
          length += removedLength(child);
        }
      }
    }
    return length;
  }

  /**
   * @return <code>true</code> if the fragment has no character.
   */
  public boolean isEmpty() {
    return getLength() == 0;
  }

  /**
   * @return The change tracking highlights of the fragment.
   */
  public List<AuthorPersistentHighlight> getChangeHighlights() {
    return Collections.emptyList();
  }

  /**
   * @return The comments and custom highlights of the fragment.
   */
  public List<AuthorPersistentHighlight> getCommentsAndCustomHighlights() {
    return Collections.emptyList();
  }

  /**
   * @return The tracked attribute changes, by node.
   */
  public Map<AuthorNode, Object> getAttributesChangeHighlights() {
    return Collections.emptyMap();
  }

  /**
   * @return The caret offset, relative to the fragment start, after the insertion; -1 for none.
   */
  public int getSuggestedRelativeCaretOffset() {
    return suggestedRelativeCaretOffset;
  }

  /**
   * @param suggestedRelativeCaretOffset The caret offset, relative to the fragment start, after the
   * insertion; -1 for none.
   */
  public void setSuggestedRelativeCaretOffset(int suggestedRelativeCaretOffset) {
    this.suggestedRelativeCaretOffset = suggestedRelativeCaretOffset;
  }

  /**
   * A copy with its own nodes over the same content.
   *
   * @throws CloneNotSupportedException Declared as {@link Object#clone()} does; a fragment is
   *           always copied.
   * @see java.lang.Object#clone()
   */
  @Override
  public AuthorDocumentFragment clone() throws CloneNotSupportedException {
    List<AuthorNode> nodes = new ArrayList<AuthorNode>(contentNodes.size());
    try {
      for (AuthorNode node : contentNodes) {
        if (node instanceof ContainerNode) {
          nodes.add(((ContainerNode) node).cloneNode(content, 0, true, null, false));
        } else {
          nodes.add(DomText.create(content, node.getStartOffset(), node.getEndOffset(), false));
        }
      }
    } catch (BadLocationException e) {
      logger.error(e.getMessage(), e);
    }
    AuthorDocumentFragment clone =
        new AuthorDocumentFragment(content, nodes, sourceStartOffset, sourceEndOffset);
    clone.suggestedRelativeCaretOffset = suggestedRelativeCaretOffset;
    return clone;
  }
}
