package ro.dalvetec.ecss.conditions;

/**
 * Used to create a conditional selection.
 *
 */
public interface ConditionSetFactory {
  /**
   * Create the set.
   * @param oSet The first conditions string.
   * @param sSet The second conditions string.
   * @param vSet The third conditions string.
   * 
   * @return The new conditional set.
   */
  ConditionSelection create(String oSet, String sSet,
      String vSet);
}
