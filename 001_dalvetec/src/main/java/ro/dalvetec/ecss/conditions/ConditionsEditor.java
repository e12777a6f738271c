package ro.dalvetec.ecss.conditions;

import java.util.Map;

/**
 * The conditions editor.
 */
public class ConditionsEditor {
  /** The flag. */
  private boolean flag;

  /** The value. */
  private int value;

  /** The flag2. */
  private boolean flag2;

  /** The profiling conditions styler. */
  private ProfilingConditionsStyler profilingConditionsStyler;

  /**
   * Constructor.
   */
  public ConditionsEditor(boolean flag, int value, boolean flag2, ProfilingConditionsStyler profilingConditionsStyler) {
    this.flag = flag;
    this.value = value;
    this.flag2 = flag2;
    this.profilingConditionsStyler = profilingConditionsStyler;
  }

  /**
   * Gets the attributes.
   */
  public Map<String,String> getAttributes() {
    return null;
  }

  /**
   * Gets the condition values.
   */
  public Map<String, String> getConditionValues() {
    return null;
  }

  /**
   * Gets the conditions model.
   */
  public Object getConditionsModel() {
    return null;
  }

  /**
   * Gets the profile conditions panel.
   */
  public ProfileConditionsPanel getProfileConditionsPanel() {
    return null;
  }
}
