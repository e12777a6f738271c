package ro.dalvetec.exml.editor.xmleditor.search;

import java.util.List;
import ro.dalvetec.exml.resource.ResourceScope;

/**
 * The filtered search scope.
 */
public class FilteredSearchScope {

  /**
   * Creates the filtered search scope.
   */
  public FilteredSearchScope(ResourceScope resourceScope, List wsSetList, String filterPattern, boolean flag, boolean flag2) {
  }
}
