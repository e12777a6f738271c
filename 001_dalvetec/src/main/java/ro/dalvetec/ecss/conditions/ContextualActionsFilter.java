package ro.dalvetec.ecss.conditions;

import java.util.List;

/**
 * The contextual actions filter.
 */
public class ContextualActionsFilter {
  /**
   * Filter actions.
   */
  public static List filterActions(Object value, Object value2, boolean flag) {
    return null;
  }
}
