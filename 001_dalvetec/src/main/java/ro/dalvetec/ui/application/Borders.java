package ro.dalvetec.ui.application;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Creates borders.
 */
public class Borders {

  /**
   * Private constructor, static access only.
   */
  private Borders() {
  }

  /**
   * @return An empty border of no size.
   */
  public static Border createEmptyBorder() {
    return BorderFactory.createEmptyBorder();
  }

  /**
   * @param top    Top.
   * @param left   Left.
   * @param bottom Bottom.
   * @param right  Right.
   * @return An empty border of the sizes.
   */
  public static Border createEmptyBorder(int top, int left, int bottom, int right) {
    return BorderFactory.createEmptyBorder(top, left, bottom, right);
  }

  /**
   * @param top    Top.
   * @param left   Left.
   * @param bottom Bottom.
   * @param right  Right.
   * @param color  The color.
   * @return A matte border.
   */
  public static Border createMatteBorder(int top, int left, int bottom, int right, Color color) {
    return BorderFactory.createMatteBorder(top, left, bottom, right, color);
  }
}
