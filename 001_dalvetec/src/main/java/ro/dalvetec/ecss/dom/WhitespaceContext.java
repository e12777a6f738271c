package ro.dalvetec.ecss.dom;

import ro.dalvetec.exml.serialize.state.ContentType;
import ro.dalvetec.exml.serialize.state.SpaceMode;

/**
 * Where the whitespace normalizer stands while the DOM builder collects text: the current node,
 * its space mode and content type, and what was already collected or stripped.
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
   * @return The space mode of the current node, such as preserved spaces.
   */
  SpaceMode getSpaceMode();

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
