package ro.dalvetec.ecss.component.editor.profiling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.xml.namespace.QName;
import ro.dalvetec.contentcompletion.xml.CIGroupValue;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.conditions.ConditionInfo;
import ro.dalvetec.ecss.conditions.ProfileConditionGroupPO;
import ro.dalvetec.ecss.conditions.ProfileConditionInfoPO;
import ro.dalvetec.ecss.conditions.ProfileConditionValuePO;
import ro.dalvetec.ecss.conditions.ProfilingConditionsStyler;
import ro.dalvetec.ecss.conditions.ui.ConditionStyle;
import ro.dalvetec.ecss.dita.CILevelValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Gives the values that a profiling attribute of an element can take, as the configured
 * conditions of the element's document type define them (with the values that the DITA keys
 * add), and the style of each value.
 */
public class ProfilingValuesProvider {
  /** The condition set on the element. */
  private final ConditionInfo conditionInfo;

  /** The styler of the document: its conditions and value styles. */
  private final ProfilingConditionsStyler profilingConditionsStyler;

  /** The controller of the document. */
  private final Object controller;

  /** The computed values, by the name of what was computed. */
  private final HashMap<Object, Object> cache;

  /** The element. */
  private final AuthorElement authorElement;

  /** The profiling attribute. */
  private final QName qName;

  /** The current value of the attribute, <code>null</code> when unknown. */
  private final Object currentValue;

  /**
   * Constructor.
   *
   * @param conditionInfo The condition set on the element.
   * @param profilingConditionsStyler The styler of the document.
   * @param controller The controller of the document.
   * @param cache Where the computed values are kept.
   * @param authorElement The element.
   * @param qName The profiling attribute.
   * @param currentValue The current value of the attribute, may be <code>null</code>.
   */
  public ProfilingValuesProvider(ConditionInfo conditionInfo, ProfilingConditionsStyler profilingConditionsStyler, Object controller, HashMap<Object,Object> cache, AuthorElement authorElement, QName qName, Object currentValue) {
    this.conditionInfo = conditionInfo;
    this.profilingConditionsStyler = profilingConditionsStyler;
    this.controller = controller;
    this.cache = cache;
    this.authorElement = authorElement;
    this.qName = qName;
    this.currentValue = currentValue;
  }

  /**
   * @return The style of each value of {@link #getValues()}, <code>null</code> when no value has
   * a style.
   */
  @SuppressWarnings("unchecked")
  public List<ConditionStyle> getStyles() {
    List<ConditionStyle> styles = (List<ConditionStyle>) cache.get("styles");
    if (styles == null && !cache.containsKey("styles")) {
      styles = new ArrayList<ConditionStyle>();
      boolean styled = false;
      String documentType = profilingConditionsStyler.getDocumentType();
      for (CIValue value : getValues()) {
        ConditionStyle style =
            profilingConditionsStyler.getValueStyle(qName.getLocalPart(), documentType, value);
        styled = styled || style != null;
        styles.add(style);
      }
      if (!styled) {
        styles = null;
      }
      cache.put("styles", styles);
    }
    return styles;
  }

  /**
   * @return The values configured for the attribute of the element, the key values included.
   */
  @SuppressWarnings("unchecked")
  public List<CIValue> getValues() {
    List<CIValue> values = (List<CIValue>) cache.get("values");
    if (values == null) {
      values = new ArrayList<CIValue>();
      List<ProfileConditionInfoPO> conditions =
          profilingConditionsStyler.getConfiguredConditions(authorElement);
      if (conditions != null) {
        for (ProfileConditionInfoPO condition : conditions) {
          if (qName.getLocalPart().equals(condition.getAttributeName())) {
            for (ProfileConditionValuePO value : condition.getAllowedValues()) {
              CILevelValue ciValue = value instanceof ProfileConditionGroupPO
                  ? new CIGroupValue(value.getValue(), value.getLevel(),
                      ((ProfileConditionGroupPO) value).getGroupAttribute())
                  : new CILevelValue(value.getValue(), value.getLevel());
              ciValue.setPresentationName(value.getRenderName());
              ciValue.setAnnotation(value.getDescription() != null ? value.getDescription() : "");
              values.add(ciValue);
            }
          }
        }
      }
      cache.put("values", values);
    }
    return values;
  }
}
