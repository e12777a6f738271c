package ro.dalvetec.ecss.conditions;

/**
 * The conflict resolver.
 */
public interface ConflictResolver {
  /**
   * Edit configuration.
   */
  void editConfiguration();

  /**
   * Resolve.
   */
  ConflictResolver.Choice resolve(String text, boolean flag);
}
