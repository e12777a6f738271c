package org.w3c.flute.css.sac;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * A selector that can carry the subject mark (<code>!</code>) of CSS 4 selectors: the element it
 * styles is then the one the mark is on, not the last one.
 */
public interface SubjectSelector extends Selector {

  /**
   * @return <code>true</code> if this selector itself carries the subject mark.
   */
  boolean isSubject();

  /**
   * @return <code>true</code> if a part of this selector carries the subject mark.
   */
  boolean hasSubject();

  /**
   * @return The part of the selector that carries the subject mark, or <code>null</code>.
   */
  Selector getSubjectAncestorSelector();
}
