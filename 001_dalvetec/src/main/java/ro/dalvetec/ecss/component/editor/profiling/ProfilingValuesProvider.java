package ro.dalvetec.ecss.component.editor.profiling;

import java.util.List;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.conditions.ui.ConditionStyle;

/**
 * The profiling values provider.
 */
public interface ProfilingValuesProvider {
  /**
   * Gets the styles.
   */
  List<ConditionStyle> getStyles();

  /**
   * Gets the values.
   */
  List<CIValue> getValues();
}
