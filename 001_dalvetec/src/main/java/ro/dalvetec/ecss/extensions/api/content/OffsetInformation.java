package ro.dalvetec.ecss.extensions.api.content;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * What is at an offset of the document content: a node's start marker, its end marker, or
 * content of a node.
 */
public class OffsetInformation {
  /** The offset is in the content of a node. */
  public static final int IN_CONTENT = 0;

  /** The offset is on the start marker of a node. */
  public static final int ON_START_MARKER = 1;

  /** The offset is on the end marker of a node. */
  public static final int ON_END_MARKER = 2;

  /** One of {@link #IN_CONTENT}, {@link #ON_START_MARKER}, {@link #ON_END_MARKER}. */
  private final int positionType;

  /** The node whose marker is at the offset, <code>null</code> in content. */
  private final AuthorNode nodeForMarkerOffset;

  /** The node that holds the offset. */
  private final AuthorNode nodeForOffset;

  /**
   * Constructor.
   *
   * @param positionType One of {@link #IN_CONTENT}, {@link #ON_START_MARKER}, {@link #ON_END_MARKER}.
   * @param nodeForMarkerOffset The node whose marker is at the offset, <code>null</code> in content.
   * @param nodeForOffset The node that holds the offset.
   */
  public OffsetInformation(int positionType, AuthorNode nodeForMarkerOffset, AuthorNode nodeForOffset) {
    this.positionType = positionType;
    this.nodeForMarkerOffset = nodeForMarkerOffset;
    this.nodeForOffset = nodeForOffset;
  }

  /**
   * @return The node whose marker is at the offset, <code>null</code> in content.
   */
  public AuthorNode getNodeForMarkerOffset() {
    return nodeForMarkerOffset;
  }

  /**
   * @return The node that holds the offset.
   */
  public AuthorNode getNodeForOffset() {
    return nodeForOffset;
  }

  /**
   * @return One of {@link #IN_CONTENT}, {@link #ON_START_MARKER}, {@link #ON_END_MARKER}.
   */
  public int getPositionType() {
    return positionType;
  }
}
