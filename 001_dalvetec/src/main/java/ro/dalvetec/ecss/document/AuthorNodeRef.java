package ro.dalvetec.ecss.document;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The author node ref.
 */
public interface AuthorNodeRef {
  /**
   * @return The deepest node whose range holds the offset.
   */
  ContainerNode getNode();

  /**
   * Tells if at start.
   */
  boolean isAtStart();

  /**
   * Tells if element start.
   */
  boolean isElementStart();

  /**
   * Tells if inside text.
   */
  boolean isInsideText();

  /**
   * Tells if resolved.
   */
  boolean isResolved();

  /**
   * Tells if start.
   */
  boolean isStart();

  /**
   * Tells if start tag.
   */
  boolean isStartTag();
}
