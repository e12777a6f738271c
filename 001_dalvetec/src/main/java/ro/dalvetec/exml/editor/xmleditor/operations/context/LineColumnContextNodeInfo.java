package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * The line column context node info.
 */
public class LineColumnContextNodeInfo {

  /**
   * Creates the line column context node info.
   */
  public LineColumnContextNodeInfo(int line, int column) {
  }
}
