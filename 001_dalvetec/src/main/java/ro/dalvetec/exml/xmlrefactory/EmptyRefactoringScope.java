/*
 * A RefactoringScope whose methods do nothing: the three lookups return null and populate leaves
 * the map untouched. Unlike RefactoringScope.NONE, which reports ScopeType.OTHER, this scope
 * reports a null type.
 */
package ro.dalvetec.exml.xmlrefactory;

import java.util.List;
import java.util.Map;

import ro.dalvetec.exml.resource.DocumentResource;

/**
 * Empty implementation of {@link RefactoringScope}.
 */
public class EmptyRefactoringScope implements RefactoringScope {

  /**
   * @see ro.dalvetec.exml.xmlrefactory.RefactoringScope#getScopeType()
   */
  @Override
  public ScopeType getScopeType() {
    // Callers must handle a null scope type.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.xmlrefactory.RefactoringScope#listValues(String)
   */
  @Override
  public List<String> listValues(String data) {
    // Returns null, not an empty list.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.xmlrefactory.RefactoringScope#getKey(String)
   */
  @Override
  public String getKey(String data) {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.xmlrefactory.RefactoringScope#populate(java.util.Map)
   */
  @Override
  public void populate(Map<String, List<DocumentResource>> destination) {
    // nothing to do
  }
}
