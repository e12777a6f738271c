package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

import ro.dalvetec.exml.editor.xmleditor.operations.context.ContextNodeInfo;

/**
 * The xpath resolver.
 */
public class XPathResolver {

  /**
   * Resolves.
   */
  public String resolve(ContextNodeInfo contextNodeInfo, String text, boolean flag) {
    return null;
  }
}
