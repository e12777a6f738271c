package ro.dalvetec.ecss.extensions.api.editor;

import ro.dalvetec.exml.view.graphics.Dimension;

/**
 * The renderer layout info.
 */
public class RendererLayoutInfo {
  /** The baseline. */
  private int value;

  /** The size. */
  private Dimension dimension;

  /**
   * Constructor.
   *
   * @param value The baseline of the rendered component, from its top.
   * @param dimension The size of the rendered component.
   */
  public RendererLayoutInfo(int value, Dimension dimension) {
    this.value = value;
    this.dimension = dimension;
  }

  /**
   * @return The baseline of the rendered component, from its top.
   */
  public int getBaseline() {
    return value;
  }

  /**
   * @return The size of the rendered component.
   */
  public Dimension getSize() {
    return dimension;
  }
}
