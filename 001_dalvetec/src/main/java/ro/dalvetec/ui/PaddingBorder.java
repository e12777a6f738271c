package ro.dalvetec.ui;

import javax.swing.border.EmptyBorder;

/**
 * An empty border of the same padding on all sides.
 */
public class PaddingBorder extends EmptyBorder {

  /**
   * Constructor.
   *
   * @param padding The padding on each side, in pixels.
   */
  public PaddingBorder(int padding) {
    super(padding, padding, padding, padding);
  }
}
