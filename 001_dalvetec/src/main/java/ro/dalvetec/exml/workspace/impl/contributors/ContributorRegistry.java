package ro.dalvetec.exml.workspace.impl.contributors;

/**
 * The contributor registry.
 */
public class ContributorRegistry {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
