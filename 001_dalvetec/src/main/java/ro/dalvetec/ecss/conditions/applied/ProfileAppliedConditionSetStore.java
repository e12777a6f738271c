package ro.dalvetec.ecss.conditions.applied;

import ro.dalvetec.ecss.conditions.settings.AbstractProfilingSettings;
import ro.dalvetec.ecss.conditions.settings.ProfilingSettingsFactory;

/**
 * Where the condition sets applied to each document type are kept: the global profiling
 * settings of the platform.
 */
public class ProfileAppliedConditionSetStore {
  /**
   * @return The profiling settings that hold the applied condition sets.
   */
  public static AbstractProfilingSettings getInstance() {
    return ProfilingSettingsFactory.createSettings();
  }
}
