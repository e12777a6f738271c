package ro.dalvetec.exml.editor.xmleditor.xpath;

import java.util.List;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.resource.ResourceScope;

/**
 * The resources an XPath expression runs over: a kind of scope, the working sets of a working sets
 * scope, a file name filter and whether only XML files and the insides of archives are taken.
 */
public class DefaultXPathScope implements XPathScope {

  /**
   * The kind of scope.
   */
  protected final ResourceScope resourceScope;

  /**
   * The working sets of a working sets scope, <code>null</code> for the other kinds.
   */
  protected final List<WorkingSetPO> workingSets;

  /**
   * The file name filter, <code>null</code> for none.
   */
  protected final String filter;

  /**
   * <code>true</code> to take only XML files.
   */
  protected final boolean onlyXMLFiles;

  /**
   * <code>true</code> to look inside archives too.
   */
  protected final boolean overArchives;

  /**
   * Creates the scope.
   *
   * @param resourceScope The kind of scope.
   * @param workingSets The working sets, or <code>null</code>.
   * @param filter The file name filter, or <code>null</code>.
   * @param onlyXMLFiles <code>true</code> to take only XML files.
   * @param overArchives <code>true</code> to look inside archives too.
   */
  public DefaultXPathScope(ResourceScope resourceScope, List<WorkingSetPO> workingSets, String filter,
      boolean onlyXMLFiles, boolean overArchives) {
    this.resourceScope = resourceScope;
    this.workingSets = workingSets;
    this.filter = filter;
    this.onlyXMLFiles = onlyXMLFiles;
    this.overArchives = overArchives;
  }
}
