package ro.dalvetec.ecss.extensions.api.editor;

import ro.dalvetec.exml.view.graphics.Dimension;

/**
 * The renderer layout info.
 */
public class RendererLayoutInfo {
  /** The value. */
  private int value;

  /** The dimension. */
  private Dimension dimension;

  /**
   * Constructor.
   */
  public RendererLayoutInfo(int value, Dimension dimension) {
    this.value = value;
    this.dimension = dimension;
  }

  /**
   * Gets the size.
   */
  public int getSize() {
    return value;
  }
}
