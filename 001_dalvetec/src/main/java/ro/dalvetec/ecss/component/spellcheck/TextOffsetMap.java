package ro.dalvetec.ecss.component.spellcheck;

import ro.dalvetec.ecss.component.AuthorComponent;

/**
 * The text offset map.
 */
public interface TextOffsetMap {
  /**
   * Build.
   */
  void build(AuthorComponent authorComponent, int value, int value2);

  /**
   * Gets the real offset.
   */
  int getRealOffset(int value);
}
