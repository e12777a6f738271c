package ro.dalvetec.exml.editor.finders;

/**
 * A piece of text that a finder matched, relative to the place it was searched in.
 */
public interface Match {

  /**
   * @param selectLocalName <code>true</code> to cover only the local name of a qualified name.
   * @return The absolute start offset of the match and its length.
   */
  int[] getOffsets(boolean selectLocalName);

  /**
   * @return The matched text.
   */
  String getText();

  /**
   * @return The offset of the match relative to the place it was searched in.
   */
  int getRelativeOffset();
}
