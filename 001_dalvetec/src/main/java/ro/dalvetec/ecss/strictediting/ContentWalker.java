package ro.dalvetec.ecss.strictediting;

/**
 * The content walker.
 */
public interface ContentWalker {
  /**
   * Advance.
   */
  boolean advance();

  /**
   * Gets the character.
   */
  Object getCharacter();

  /**
   * Gets the offset.
   */
  int getOffset();

  /**
   * Gets the position.
   */
  int getPosition();

  /**
   * Has next.
   */
  boolean hasNext();

  /**
   * Move to.
   */
  void moveTo(int value);
}
