package ro.dalvetec.ecss.strictediting;

/**
 * The content walker.
 */
public class ContentWalker {
  /**
   * Advance.
   */
  public boolean advance() {
    return false;
  }

  /**
   * Gets the character.
   */
  public Object getCharacter() {
    return null;
  }

  /**
   * Gets the offset.
   */
  public int getOffset() {
    return 0;
  }

  /**
   * Gets the position.
   */
  public int getPosition() {
    return 0;
  }

  /**
   * Has next.
   */
  public boolean hasNext() {
    return false;
  }

  /**
   * Move to.
   */
  public void moveTo(int value) {
  }
}
