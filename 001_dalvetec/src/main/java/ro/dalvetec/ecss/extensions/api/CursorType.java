package ro.dalvetec.ecss.extensions.api;

/**
 * The cursor type.
 */
public enum CursorType {
  /** Cursor e resize. */
  CURSOR_E_RESIZE,
  /** Cursor hand. */
  CURSOR_HAND,
  /** Cursor normal. */
  CURSOR_NORMAL,
  /** Cursor select row ltr. */
  CURSOR_SELECT_ROW_LTR,
  /** Cursor select row rtl. */
  CURSOR_SELECT_ROW_RTL,
  /** Cursor se resize. */
  CURSOR_SE_RESIZE,
  /** Cursor s resize. */
  CURSOR_S_RESIZE;
}
