package ro.dalvetec.ecss.dita.map.checker.condition;

import java.util.Stack;

/**
 * The key aware filter.
 */
public interface KeyAwareFilter {
  /**
   * Gets the default filter.
   */
  ElementFilter getDefaultFilter();

  /**
   * Gets the scope stack.
   */
  Stack<String> getScopeStack();
}
