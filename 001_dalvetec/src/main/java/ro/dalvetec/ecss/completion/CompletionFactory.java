package ro.dalvetec.ecss.completion;

/**
 * The completion factory.
 */
public class CompletionFactory {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
