package ro.dalvetec.exml.scope;

import ro.dalvetec.exml.resource.ResourceScope;

/**
 * The resources a batch operation (a refactoring, applying quick fixes) starts on, as chosen
 * where the operation is launched; the operation may offer to widen it.
 */
public enum ProcessingScope {
  /** The file in the current editor. */
  CURRENT_FILE(ResourceScope.CURRENT_FILE),
  /** Every file of the current project. */
  PROJECT(ResourceScope.PROJECT),
  /** The files selected in the project view. */
  PROJECT_SELECTION(ResourceScope.PROJECT_SELECTION),
  /** The opened files. */
  OPENED_FILES(ResourceScope.OPENED_FILES),
  /** The hierarchy of the current DITA map. */
  CURRENT_DITA_MAP(ResourceScope.CURRENT_DITA_MAP),
  /** The current working sets. */
  WORKING_SETS(ResourceScope.WORKING_SETS);

  /** The matching resource scope. */
  private final ResourceScope scope;

  /**
   * @param scope The matching resource scope.
   */
  ProcessingScope(ResourceScope scope) {
    this.scope = scope;
  }

  /**
   * @return The matching resource scope.
   */
  public ResourceScope getResourceScope() {
    return scope;
  }
}
