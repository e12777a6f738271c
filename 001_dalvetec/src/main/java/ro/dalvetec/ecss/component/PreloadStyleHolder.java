package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.css.StyleHolder;

/**
 * The preload style holder.
 */
public class PreloadStyleHolder {
  /** The style holder. */
  private StyleHolder styleHolder;

  /**
   * Constructor.
   */
  public PreloadStyleHolder(StyleHolder styleHolder) {
    this.styleHolder = styleHolder;
  }
}
