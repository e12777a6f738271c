package ro.dalvetec.ecss.component.editor.profiling;

import java.util.HashMap;
import java.util.List;
import javax.xml.namespace.QName;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.conditions.ConditionInfo;
import ro.dalvetec.ecss.conditions.ProfilingConditionsStyler;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The profiling values provider.
 */
public class ProfilingValuesProvider {
  /** The condition info. */
  private ConditionInfo conditionInfo;

  /** The profiling conditions styler. */
  private ProfilingConditionsStyler profilingConditionsStyler;

  /** The value. */
  private Object value;

  /** The hash map. */
  private HashMap<Object,Object> hashMap;

  /** The author element. */
  private AuthorElement authorElement;

  /** The q name. */
  private QName qName;

  /** The value2. */
  private Object value2;

  /**
   * Constructor.
   */
  public ProfilingValuesProvider(ConditionInfo conditionInfo, ProfilingConditionsStyler profilingConditionsStyler, Object value, HashMap<Object,Object> hashMap, AuthorElement authorElement, QName qName, Object value2) {
    this.conditionInfo = conditionInfo;
    this.profilingConditionsStyler = profilingConditionsStyler;
    this.value = value;
    this.hashMap = hashMap;
    this.authorElement = authorElement;
    this.qName = qName;
    this.value2 = value2;
  }

  /**
   * Gets the styles.
   */
  public Styles getStyles() {
    return null;
  }

  /**
   * Gets the values.
   */
  public List<CIValue> getValues() {
    return null;
  }
}
