package ro.dalvetec.exml.editor.xmleditor.selection;

/**
 * The offset range.
 */
public interface OffsetRange {

  /**
   * Returns the end.
   */
  int getEnd();

  /**
   * Returns the start.
   */
  int getStart();
}
