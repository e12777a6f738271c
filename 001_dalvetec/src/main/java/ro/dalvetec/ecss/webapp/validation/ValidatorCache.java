package ro.dalvetec.ecss.webapp.validation;

/**
 * The validator cache.
 */
public class ValidatorCache {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
