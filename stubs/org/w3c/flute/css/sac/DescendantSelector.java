package org.w3c.flute.css.sac;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The descendant selector.
 */
public interface DescendantSelector {
  /**
   * Gets the ancestor selector.
   */
  Object getAncestorSelector();

  /**
   * Gets the depth.
   */
  int getDepth();

  /**
   * Gets the simple selector.
   */
  Object getSimpleSelector();

  /**
   * Gets the subject ancestor selector.
   */
  Selector getSubjectAncestorSelector();

  /**
   * Has subject.
   */
  boolean hasSubject();
}
