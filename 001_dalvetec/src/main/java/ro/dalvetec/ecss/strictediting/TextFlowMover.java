package ro.dalvetec.ecss.strictediting;

/**
 * The text flow mover.
 */
public interface TextFlowMover {
  /**
   * Gets the character.
   */
  char getCharacter();

  /**
   * Gets the offset.
   */
  int getOffset();

  /**
   * Next.
   */
  boolean next();
}
