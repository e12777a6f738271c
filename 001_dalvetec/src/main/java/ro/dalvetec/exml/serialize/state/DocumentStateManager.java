package ro.dalvetec.exml.serialize.state;

/**
 * The document state manager.
 */
public class DocumentStateManager {
  /** The shared instance. */
  private static DocumentStateManager instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized DocumentStateManager getInstance() {
    if (instance == null) {
      instance = new DocumentStateManager();
    }
    return instance;
  }
}
