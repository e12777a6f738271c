package ro.dalvetec.ecss.strictediting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Describes a range of the content of a document: the nodes in it and its offsets, as the
 * schema aware editing checks where the content may go.
 */
public class AuthorNodeContentDescription implements ContentDescription {
  /** The nodes of the range. */
  private final Set<AuthorNode> nodes;

  /** <code>true</code> when the range holds nothing. */
  private final boolean empty;

  /** The start offset of the range. */
  private final int startOffset;

  /** The end offset of the range, inclusive. */
  private final int endOffset;

  /** <code>true</code> when the content is inline (text and inline elements). */
  private final boolean inline;

  /** The system ID of the document of the content, <code>null</code> when unknown. */
  private final Object systemID;

  /**
   * Constructor.
   *
   * @param nodes The nodes of the range, may be <code>null</code>.
   * @param empty <code>true</code> when the range holds nothing.
   * @param startOffset The start offset of the range.
   * @param endOffset The end offset of the range, inclusive.
   * @param inline <code>true</code> when the content is inline.
   * @param systemID The system ID of the document, may be <code>null</code>.
   */
  public AuthorNodeContentDescription(LinkedHashSet<AuthorNode> nodes, boolean empty, int startOffset,
      int endOffset, boolean inline, Object systemID) {
    this.nodes = nodes != null ? nodes : Collections.<AuthorNode>emptySet();
    this.empty = empty;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.inline = inline;
    this.systemID = systemID;
  }

  /**
   * @return The end offset of the range, inclusive.
   */
  public int getEndOffset() {
    return endOffset;
  }

  /**
   * @return The start offset of the range.
   */
  public int getStartOffset() {
    return startOffset;
  }

  /**
   * @return <code>true</code> when the range holds nothing.
   */
  public boolean isEmpty() {
    return empty;
  }

  /**
   * @return The nodes of the range.
   */
  public Set<AuthorNode> getNodes() {
    return nodes;
  }

  /**
   * @return One item for each element of the range; text gives none.
   */
  @Override
  public List<ContentDescriptionItem> getContentDescriptionItems() {
    List<ContentDescriptionItem> items = new ArrayList<ContentDescriptionItem>();
    for (final AuthorNode node : nodes) {
      if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        items.add(new ContentDescriptionItem() {
          @Override
          public String getLocalName() {
            String name = node.getName();
            return name.substring(name.indexOf(':') + 1);
          }

          @Override
          public int getNodeType() {
            return node.getType();
          }

          @Override
          public String getQName() {
            return node.getName();
          }
        });
      }
    }
    return items;
  }

  @Override
  public String getSystemID() {
    return systemID != null ? systemID.toString() : null;
  }

  @Override
  public boolean isInlineContent() {
    return inline;
  }
}
