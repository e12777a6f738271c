package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.exml.view.graphics.FontMetrics;

/**
 * The layout container.
 */
public class LayoutContainer {
  /** The value. */
  private byte value;

  /**
   * Constructor.
   */
  public LayoutContainer(byte value) {
    this.value = value;
  }

  /**
   * Constructor.
   */
  public LayoutContainer() {
  }

  /**
   * Layout children.
   */
  public void layoutChildren(LayoutContext ctx, int w) {
  }

  /**
   * Compute vertical align ascent.
   */
  public int computeVerticalAlignAscent(LayoutContext ctx, Styles blockStyles, FontMetrics fontMetrics) {
    return 0;
  }

  /**
   * Tells if container.
   */
  public boolean isContainer() {
    return false;
  }
}
