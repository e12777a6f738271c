package ro.dalvetec.contentcompletion.editor;

/**
 * Tells a {@link CompletionKeyHandler} how the characters typed while completing are treated by
 * the current completion context.
 */
public interface CompletionCharContext {

  /**
   * @param ch A typed character.
   * @return <code>true</code> when the completion context consumes the character itself, so the
   * key handler leaves it alone.
   */
  boolean isHandledChar(char ch);

  /**
   * @param ch A character.
   * @return <code>true</code> when the character separates names (it ends the text being
   * completed).
   */
  boolean isSeparator(char ch);
}
