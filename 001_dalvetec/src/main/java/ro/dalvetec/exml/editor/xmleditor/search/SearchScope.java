package ro.dalvetec.exml.editor.xmleditor.search;

/**
 * The search scope.
 */
public interface SearchScope {

  /**
   * Returns the scope.
   */
  Object getScope();
}
