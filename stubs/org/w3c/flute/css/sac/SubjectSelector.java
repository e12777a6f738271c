package org.w3c.flute.css.sac;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The subject selector.
 */
public interface SubjectSelector {
  /**
   * Gets the serialization.
   */
  String getSerialization(Object value);

  /**
   * Gets the subject ancestor selector.
   */
  Selector getSubjectAncestorSelector();

  /**
   * Has subject.
   */
  static boolean hasSubject() {
    return false;
  }

  /**
   * Tells if subject.
   */
  boolean isSubject();
}
