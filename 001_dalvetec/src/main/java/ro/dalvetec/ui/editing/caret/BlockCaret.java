package ro.dalvetec.ui.editing.caret;

/**
 * A caret that may be a block cursor (selecting rectangular blocks).
 */
public interface BlockCaret {

  /**
   * @return <code>true</code> if the caret is in block (rectangular) mode.
   */
  boolean isBlockCursor();
}
