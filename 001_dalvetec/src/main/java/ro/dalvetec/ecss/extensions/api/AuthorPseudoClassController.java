package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Sets and removes the pseudo-classes of elements, which the style sheets can match.
 */
public interface AuthorPseudoClassController {
  /**
   * Gives an element a pseudo-class.
   *
   * @param pseudoClass The name of the pseudo-class.
   * @param element The element.
   */
  void setPseudoClass(String pseudoClass, AuthorElement element);

  /**
   * Takes a pseudo-class from an element.
   *
   * @param pseudoClass The name of the pseudo-class.
   * @param element The element.
   */
  void removePseudoClass(String pseudoClass, AuthorElement element);
}
