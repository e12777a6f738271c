package ro.dalvetec.ecss.conditions;

import java.util.List;

/**
 * Conditions provider.
 * Provides conditions.
 */
public interface ConditionsProvider {

  /**
   * Get the conditions.
   * @param isShow <code>true</code> to compute the conditions again.
   * @param includeAll Flag used when the conditions are computed again.
   * @return The conditions.
   */
  List<ProfileConditionInfoPO> getConditions(boolean isShow, boolean includeAll);
}
