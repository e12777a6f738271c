package ro.dalvetec.ecss.conditions.applied;

/**
 * The profile applied condition set store.
 */
public class ProfileAppliedConditionSetStore {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
