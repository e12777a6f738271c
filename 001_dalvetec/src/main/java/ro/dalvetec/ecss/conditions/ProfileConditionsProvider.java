package ro.dalvetec.ecss.conditions;

import java.util.List;

/**
 * Profile conditions provider.
 * Provide the profiling conditions.
 */
public interface ProfileConditionsProvider {  
  
  /**
   * <p><b>Description:</b> Returns the conditions.</p>
   *
   * @return The conditions.
   */
  List<ProfileConditionInfoPO> getConditions();
}
