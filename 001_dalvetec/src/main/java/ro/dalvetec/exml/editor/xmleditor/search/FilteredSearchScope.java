package ro.dalvetec.exml.editor.xmleditor.search;

import java.util.List;

import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.resource.ResourceScope;

/**
 * A scope of documents narrowed by a file name pattern: the documents of a resource scope (and
 * of the working sets of the working sets scope) whose names the pattern accepts.
 */
public class FilteredSearchScope implements SearchScope {

  /**
   * The resource scope.
   */
  private final ResourceScope resourceScope;

  /**
   * The working sets of the working sets scope, <code>null</code> for other scopes.
   */
  private final List<WorkingSetPO> workingSets;

  /**
   * The file name patterns, separated by commas or semicolons (<code>*.xml, *.dita</code>),
   * <code>null</code> for all files.
   */
  private final String filterPattern;

  /**
   * <code>true</code> to keep only XML documents.
   */
  private final boolean onlyXMLFiles;

  /**
   * <code>true</code> to keep the archives too.
   */
  private final boolean includeArchiveFiles;

  /**
   * Constructor.
   *
   * @param resourceScope The resource scope.
   * @param workingSets The working sets of the working sets scope, <code>null</code> for others.
   * @param filterPattern The file name patterns, <code>null</code> for all files.
   * @param onlyXMLFiles <code>true</code> to keep only XML documents.
   * @param includeArchiveFiles <code>true</code> to keep the archives too.
   */
  public FilteredSearchScope(ResourceScope resourceScope, List<WorkingSetPO> workingSets,
      String filterPattern, boolean onlyXMLFiles, boolean includeArchiveFiles) {
    this.resourceScope = resourceScope;
    this.workingSets = workingSets;
    this.filterPattern = filterPattern;
    this.onlyXMLFiles = onlyXMLFiles;
    this.includeArchiveFiles = includeArchiveFiles;
  }

  /**
   * @return The resource scope.
   */
  @Override
  public ResourceScope getScope() {
    return resourceScope;
  }

  /**
   * @return The working sets of the working sets scope, <code>null</code> for other scopes.
   */
  public List<WorkingSetPO> getWorkingSets() {
    return workingSets;
  }

  /**
   * @return The file name patterns, <code>null</code> for all files.
   */
  public String getFilterPattern() {
    return filterPattern;
  }

  /**
   * @return <code>true</code> to keep only XML documents.
   */
  public boolean isOnlyXMLFiles() {
    return onlyXMLFiles;
  }

  /**
   * @return <code>true</code> to keep the archives too.
   */
  public boolean isIncludeArchiveFiles() {
    return includeArchiveFiles;
  }
}
