package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.css.StyleHolder;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorPseudoClassController;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * What the processors that run before a document is loaded see of its styles: the style holder
 * the document will be styled with, and the pseudo-classes they give its elements, which the
 * style sheets match once the document is shown.
 */
public class PreloadStyleHolder implements AuthorPseudoClassController {
  /** The style holder of the document. */
  private StyleHolder styleHolder;

  /**
   * @param styleHolder The style holder of the document.
   */
  public PreloadStyleHolder(StyleHolder styleHolder) {
    this.styleHolder = styleHolder;
  }

  @Override
  public void setPseudoClass(String pseudoClass, AuthorElement element) {
    if (element instanceof ElementNode) {
      ((ElementNode) element).setPseudoClassInternal(pseudoClass);
    }
  }

  @Override
  public void removePseudoClass(String pseudoClass, AuthorElement element) {
    if (element instanceof ElementNode) {
      ((ElementNode) element).removePseudoClassInternal(pseudoClass);
    }
  }
}
