package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The content interval.
 */
public interface ContentInterval {
  /**
   * Contains.
   */
  boolean contains(int value);

  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the length.
   */
  int getLength();

  /**
   * Gets the start offset.
   */
  AuthorNode getStartOffset();
}
