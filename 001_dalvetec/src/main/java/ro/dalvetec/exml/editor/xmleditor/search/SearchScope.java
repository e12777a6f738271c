package ro.dalvetec.exml.editor.xmleditor.search;

/**
 * The search scope.
 */
public interface SearchScope {

  /**
   * Returns the scope.
   * (1 calls, e.g. iterator = rm.getResources(ss.getScope(), 1, false, null);)
   */ /*FIX*/
  Object getScope();
}
