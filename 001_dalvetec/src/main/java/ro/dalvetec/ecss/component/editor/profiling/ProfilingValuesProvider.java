package ro.dalvetec.ecss.component.editor.profiling;

import java.util.List;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.conditions.ui.ConditionStyle;

/**
 * The profiling values provider.
 */
public class ProfilingValuesProvider {
  /**
   * Gets the styles.
   */
  public List<ConditionStyle> getStyles() {
    return null;
  }

  /**
   * Gets the values.
   */
  public List<CIValue> getValues() {
    return null;
  }
}
