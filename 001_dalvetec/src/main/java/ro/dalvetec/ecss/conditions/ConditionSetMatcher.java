package ro.dalvetec.ecss.conditions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Decides whether an element is kept by the conditions of a condition set, as the DITAVAL that
 * the set stands for decides it: for each profiling attribute of the set, an element that sets
 * the attribute is excluded when none of its values is one of the values the set allows; an
 * element that does not set it is kept.
 */
public class ConditionSetMatcher implements ConditionMatcher {
  /** The values each profiling attribute of the set allows, by attribute name. */
  private final Map<String, String[]> conditions;

  /**
   * Constructor.
   *
   * @param conditions The values each profiling attribute of the set allows, by attribute name.
   */
  public ConditionSetMatcher(Map<String, String[]> conditions) {
    this.conditions = conditions;
  }

  /**
   * @param element An element.
   * @param customOptions Not used.
   * @return <code>true</code> if the conditions of the set keep the element.
   */
  @Override
  public boolean matches(ContainerNode element, Map<String, Object> customOptions) {
    if (conditions == null || !(element instanceof AuthorElement)) {
      return true;
    }
    for (Map.Entry<String, String[]> condition : conditions.entrySet()) {
      AttrValue value = ((AuthorElement) element).getAttribute(condition.getKey());
      String text = value != null ? value.getValue() : null;
      if (text != null && !text.trim().isEmpty()) {
        Set<String> allowed = new HashSet<String>(condition.getValue() != null
            ? Arrays.asList(condition.getValue()) : Arrays.<String>asList());
        boolean kept = false;
        for (String conditionValue : text.trim().split("[\\s,;]+")) {
          if (allowed.contains(conditionValue)) {
            kept = true;
            break;
          }
        }
        if (!kept) {
          return false;
        }
      }
    }
    return true;
  }
}
