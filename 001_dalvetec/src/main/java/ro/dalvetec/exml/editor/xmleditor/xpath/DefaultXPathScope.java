package ro.dalvetec.exml.editor.xmleditor.xpath;

import java.util.List;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.resource.ResourceScope;

/**
 * The default xpath scope.
 */
public class DefaultXPathScope {

  /**
   * Creates the default xpath scope.
   */
  public DefaultXPathScope(ResourceScope resourceScope, List<WorkingSetPO> list, String text, boolean flag, boolean flag2) {
  }
}
