package ro.dalvetec.exml.editor.outline;

/**
 * Groups the edits of one operation (a drag and drop in the outline) into one undoable edit.
 */
public interface CompoundEditListener2 {
  /**
   * The operation starts.
   */
  void beginCompoundEdit();

  /**
   * The operation ended.
   *
   * @param offset Where the changed text starts.
   * @param length Its length.
   */
  void endCompoundEdit(int offset, int length);
}
