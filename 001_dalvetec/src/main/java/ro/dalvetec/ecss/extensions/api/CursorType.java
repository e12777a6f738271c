package ro.dalvetec.ecss.extensions.api;

/**
 * The cursor type.
 */
public interface CursorType {
  /** The cursor e resize. */
  int CURSOR_E_RESIZE = 0;

  /** The cursor hand. */
  int CURSOR_HAND = 1;

  /** The cursor normal. */
  CursorType CURSOR_NORMAL = null;

  /** The cursor select row ltr. */
  int CURSOR_SELECT_ROW_LTR = 2;

  /** The cursor select row rtl. */
  int CURSOR_SELECT_ROW_RTL = 3;

  /** The cursor se resize. */
  int CURSOR_SE_RESIZE = 4;

  /** The cursor s resize. */
  int CURSOR_S_RESIZE = 5;
}
