package ro.dalvetec.ui.text.caret;

/**
 * A caret that may select rectangular blocks and may overwrite.
 */
public interface BlockCaret {

  /**
   * @return <code>true</code> if the caret is in block (rectangular) mode.
   */
  boolean isBlockMode();

  /**
   * @return <code>true</code> if typing overwrites the text.
   */
  boolean isOverwrite();
}
