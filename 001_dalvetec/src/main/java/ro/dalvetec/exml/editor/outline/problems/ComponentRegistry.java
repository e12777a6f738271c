package ro.dalvetec.exml.editor.outline.problems;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Keeps the problems found on the components of a document, so that the outline, the components
 * views and the error ruler show them on each component.
 */
public class ComponentRegistry {
  /**
   * The results, by component.
   */
  private final Map<Object, ComponentValidationResult> results = new ConcurrentHashMap<>();

  /**
   * Registers a problem of a component.
   *
   * @param component The component (its node or its key).
   * @param problem The problem.
   */
  public void registerProblem(Object component, DocumentPositionedInfo problem) {
    if (component != null && problem != null) {
      results.computeIfAbsent(component, c -> new ComponentValidationResult()).addProblem(problem);
    }
  }

  /**
   * @param component The component (its node or its key).
   * @return The problems of the component, or <code>null</code> when it has none.
   */
  public ComponentValidationResult getValidationResult(Object component) {
    return component != null ? results.get(component) : null;
  }

  /**
   * Forgets all the problems, before the document is validated again.
   */
  public void clear() {
    results.clear();
  }
}
