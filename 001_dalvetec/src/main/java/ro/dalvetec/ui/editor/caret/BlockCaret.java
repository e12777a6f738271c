package ro.dalvetec.ui.editor.caret;

/**
 * A caret that may select rectangular blocks.
 */
public interface BlockCaret {

  /**
   * @return <code>true</code> if the block mode is active.
   */
  boolean isActive();
}
