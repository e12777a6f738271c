package ro.dalvetec.ecss.strictediting;

/**
 * The text flow mover.
 */
public class TextFlowMover {
  /**
   * Gets the character.
   */
  public char getCharacter() {
    return 0;
  }

  /**
   * Gets the offset.
   */
  public int getOffset() {
    return 0;
  }

  /**
   * Next.
   */
  public boolean next() {
    return false;
  }
}
