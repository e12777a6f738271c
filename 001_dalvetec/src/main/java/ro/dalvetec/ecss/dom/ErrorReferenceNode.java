package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.extensions.api.ReferenceErrorResolver;

/**
 * The error reference node.
 */
public interface ErrorReferenceNode extends ReferenceElement {
  /**
   * Sets the error message.
   */
  void setErrorMessage(String text);

  /**
   * Sets the error resolver.
   */
  void setErrorResolver(ReferenceErrorResolver referenceErrorResolver);
}
