/*
 * Stores every profiling setting straight in the global options: each setter writes its option
 * key, and getAppliedConditionSets reads the condition sets back from that same store. The base
 * class calls these setters from its change methods and then notifies listeners. The shared
 * updating flag keeps the option listeners registered in the base constructor from turning a write
 * made here into a second change call.
 */
package ro.dalvetec.ecss.conditions.settings;

import ro.dalvetec.ecss.conditions.ProfileAppliedConditionSetPO;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.PersistentObject;

/**
 * Uses the general option when reading or changing the global profiling settings.
 */
public class OptionsProfilingSettings extends AbstractProfilingSettings {
  /**
   * Singleton instance.
   */
  private static OptionsProfilingSettings instance;

  /**
   * Private constructor.
   */
  private OptionsProfilingSettings() {}

  /**
   * @return The singleton instance.
   */
  public static OptionsProfilingSettings getInstance() {
    // Created on the first call; later calls return the same object, so all callers share one set
    // of listeners.
    if (instance == null) {
      instance = new OptionsProfilingSettings();
    }

    return instance;
  }

  @Override
  protected void setShowProfilingAttributes(boolean show) {
    // When the change came from an option listener, updating is already set and the option already
    // holds the value, so the write is skipped.
    if (!updating) {
      try {
        updating = true;
        Options.getInstance().setBooleanProperty("show.profiling.attributes", show);
      } finally {
        updating = false;
      }
    }
  }

  @Override
  protected void setShowColorsAndStyles(boolean show) {
    if (!updating) {
      try {
        updating = true;
        Options.getInstance().setBooleanProperty("show.colors.and.styles.default.value", show);
      } finally {
        updating = false;
      }
    }
  }

  @Override
  protected void setShowExcludedContent(boolean show) {
    if (!updating) {
      try {
        updating = true;
        Options.getInstance().setBooleanProperty("show.excluded.content", show);
      } finally {
        updating = false;
      }
    }
  }

  @Override
  protected void setAppliedConditionSets(PersistentObject[] appliedConditionSets) {
    Options.getInstance().setObjectArrayProperty("author.applied.condition.sets", appliedConditionSets);
  }

  @Override
  public PersistentObject[] getAppliedConditionSets() {
    return Options.getInstance()
        .getObjectArrayProperty("author.applied.condition.sets", ProfileAppliedConditionSetPO.class);
  }
}
