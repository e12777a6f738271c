package ro.dalvetec.ecss.strictediting;

/**
 * The content walker.
 */
public interface ContentWalker {
  /**
   * Gets the character.
   */
  Object getCharacter();

  /**
   * Gets the position.
   */
  int getPosition();

  /**
   * Has next.
   */
  boolean hasNext();
}
