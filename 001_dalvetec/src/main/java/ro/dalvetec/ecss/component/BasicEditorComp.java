package ro.dalvetec.ecss.component;

/**
 * The basic editor comp.
 */
public interface BasicEditorComp {
  /**
   * Gets the profiling conditions styler.
   */
  Object getProfilingConditionsStyler();
}
