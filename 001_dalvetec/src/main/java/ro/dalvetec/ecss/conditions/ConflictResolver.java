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

  /**
   * The choice values.
   */
  public enum Choice {
    /** Add values. */
    ADD_VALUES,
    /** Cancel. */
    CANCEL,
    /** Edit configuration. */
    EDIT_CONFIGURATION,
    /** Preserve configuration. */
    PRESERVE_CONFIGURATION
  }
}
