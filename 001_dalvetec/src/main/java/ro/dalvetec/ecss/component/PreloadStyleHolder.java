package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.css.StyleHolder;
import ro.dalvetec.ecss.extensions.api.AuthorPseudoClassController;

/**
 * The preload style holder.
 */
public class PreloadStyleHolder implements AuthorPseudoClassController {
  /** The style holder. */
  private StyleHolder styleHolder;

  /**
   * Constructor.
   */
  public PreloadStyleHolder(StyleHolder styleHolder) {
    this.styleHolder = styleHolder;
  }
}
