package ro.dalvetec.ecss.dom;

import ro.dalvetec.exml.serialize.state.ContentType;

/**
 * The whitespace context.
 */
public interface WhitespaceContext {
  /**
   * Gets the content type.
   */
  ContentType getContentType();

  /**
   * Gets the current node.
   */
  ContainerNode getCurrentNode();

  /**
   * Gets the space mode.
   */
  boolean getSpaceMode();

  /**
   * Tells if collected.
   */
  boolean isCollected();

  /**
   * Record stripped before.
   */
  void recordStrippedBefore(ContainerNode containerNode);

  /**
   * Record stripped offset.
   */
  void recordStrippedOffset(int value);

  /**
   * Sets the collected.
   */
  void setCollected();
}
