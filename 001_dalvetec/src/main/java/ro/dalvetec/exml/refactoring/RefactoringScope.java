package ro.dalvetec.exml.refactoring;

/**
 * The refactoring scope.
 */
public enum RefactoringScope {
  /** current dita map. */
  CURRENT_DITA_MAP,
  /** current dita map referenced resources. */
  CURRENT_DITA_MAP_REFERENCED_RESOURCES,
  ;
}
