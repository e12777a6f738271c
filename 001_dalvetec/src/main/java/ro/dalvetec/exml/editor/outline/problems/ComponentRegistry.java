package ro.dalvetec.exml.editor.outline.problems;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Keeps the problems found on the components of a document, so that the outline, the components
 * views and the error ruler show them on each component. The problems of a new validation can be
 * registered between {@link #beginUpdate()} and {@link #endUpdate()}: they replace the previous
 * ones all at once, so the views never show a half-registered set.
 */
public class ComponentRegistry {
  /**
   * The results, by component.
   */
  private volatile Map<Object, ComponentValidationResult> results = new ConcurrentHashMap<>();

  /**
   * The results being registered during an update, <code>null</code> outside one.
   */
  private Map<Object, ComponentValidationResult> pending;

  /**
   * How many updates are open (they nest).
   */
  private int updateDepth;

  /**
   * Registers a problem of a component.
   *
   * @param component The component (its node or its key).
   * @param problem The problem.
   */
  public synchronized void registerProblem(Object component, DocumentPositionedInfo problem) {
    if (component != null && problem != null) {
      Map<Object, ComponentValidationResult> target = pending != null ? pending : results;
      target.computeIfAbsent(component, c -> new ComponentValidationResult()).addProblem(problem);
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

  /**
   * Starts registering the problems of a new validation; until {@link #endUpdate()} the previous
   * problems are the ones shown.
   */
  public synchronized void beginUpdate() {
    if (updateDepth++ == 0) {
      pending = new ConcurrentHashMap<>();
    }
  }

  /**
   * Ends the registration started by {@link #beginUpdate()}: the problems registered since replace
   * the previous ones.
   */
  public synchronized void endUpdate() {
    if (updateDepth > 0 && --updateDepth == 0) {
      results = pending;
      pending = null;
    }
  }
}
