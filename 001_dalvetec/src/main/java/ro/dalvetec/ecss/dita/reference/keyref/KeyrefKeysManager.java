package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The keyref keys manager.
 */
public class KeyrefKeysManager {
  /**
   * Gets the url.
   */
  public Object getUrl() {
    return null;
  }
}
