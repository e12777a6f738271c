package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.conditions.ProfilingConditionsStyler;

/**
 * The basic editor comp.
 */
public interface BasicEditorComp {
  /**
   * Gets the profiling conditions styler.
   */
  ProfilingConditionsStyler getProfilingConditionsStyler();
}
