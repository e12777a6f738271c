package ro.dalvetec.ecss.component.gutter;

import ro.dalvetec.ecss.component.AuthorComponent4;

/**
 * The gutter offsets.
 */
public class GutterOffsets {
  /**
   * Gets the offset at gutter point.
   */
  public static int getOffsetAtGutterPoint(AuthorComponent4 authorComponent4, int value, int value2) {
    return 0;
  }
}
