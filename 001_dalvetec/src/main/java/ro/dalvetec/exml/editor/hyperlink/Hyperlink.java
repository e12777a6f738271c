package ro.dalvetec.exml.editor.hyperlink;

/**
 * A hyperlink detected in the text of an editor: a range of the text that opens a target when
 * clicked.
 */
public interface Hyperlink {
  /**
   * @return The range of the link in the document: the start offset and the length.
   */
  int[] getLocation();

  /**
   * @return The label of the link, or <code>null</code>.
   */
  String getLabel();

  /**
   * @return The tooltip of the link, or <code>null</code>.
   */
  String getToolTip();

  /**
   * Opens the target of the link.
   */
  void open();
}
