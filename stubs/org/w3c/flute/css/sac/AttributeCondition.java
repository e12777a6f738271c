package org.w3c.flute.css.sac;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The attribute condition.
 */
public interface AttributeCondition {
  /**
   * Gets the local name.
   */
  String getLocalName();

  /**
   * Gets the namespace uri.
   */
  String getNamespaceURI();

  /**
   * Gets the value.
   */
  String getValue();
}
