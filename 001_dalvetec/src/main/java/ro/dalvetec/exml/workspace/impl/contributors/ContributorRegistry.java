package ro.dalvetec.exml.workspace.impl.contributors;

/**
 * The contributor registry.
 */
public class ContributorRegistry {
  /** The shared instance. */
  private static ContributorRegistry instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized ContributorRegistry getInstance() {
    if (instance == null) {
      instance = new ContributorRegistry();
    }
    return instance;
  }
  /** The customizers. */
  private void customizers;

  /**
   * Get customizers.
   */
  public void getCustomizers() {
    return customizers;
  }
}
