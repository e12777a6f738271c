package ro.dalvetec.ecss.component.spellcheck;

import ro.dalvetec.ecss.component.AuthorComponent;

/**
 * The text offset map.
 */
public class TextOffsetMap {
  /**
   * Build.
   */
  public void build(AuthorComponent authorComponent, int value, int value2) {
  }

  /**
   * Gets the real offset.
   */
  public int getRealOffset(int value) {
    return 0;
  }
}
