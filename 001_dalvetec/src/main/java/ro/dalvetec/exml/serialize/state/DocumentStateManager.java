package ro.dalvetec.exml.serialize.state;

/**
 * The document state manager.
 */
public class DocumentStateManager {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
