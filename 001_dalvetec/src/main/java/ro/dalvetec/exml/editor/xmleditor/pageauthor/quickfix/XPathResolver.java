package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.exml.editor.xmleditor.EditorContext;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;
import ro.dalvetec.exml.editor.xmleditor.operations.context.ContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XPathContextNodeInfo;

/**
 * Builds the XPath of the nodes a quick fix operation works on, from its context node and its
 * anchor.
 */
public class XPathResolver {

  /**
   * Creates the resolver.
   *
   * @param authorAccess Access to the author page.
   * @param editorContext The editor context of the document.
   */
  public XPathResolver(AuthorAccess authorAccess, EditorContext editorContext) {
    // The context nodes are located by their XPath, which needs neither.
  }

  /**
   * Builds the XPath of the nodes an operation works on.
   *
   * @param contextNodeInfo Identifies the context node.
   * @param anchorXPath The XPath of the anchor relative to the context node, <code>null</code>
   *          for the context node itself.
   * @param parentOfContext <code>true</code> to select the parent of the context node.
   * @return The XPath.
   * @throws XMLOperationException When the context node cannot be located by an XPath.
   */
  public String resolve(ContextNodeInfo contextNodeInfo, String anchorXPath,
      boolean parentOfContext) throws XMLOperationException {
    if (!(contextNodeInfo instanceof XPathContextNodeInfo)) {
      throw new XMLOperationException(
          "The context node cannot be located in the author page: " + contextNodeInfo);
    }
    String path = ((XPathContextNodeInfo) contextNodeInfo).getContextXPath();
    if (parentOfContext) {
      path = "(" + path + ")/..";
    }
    if (anchorXPath != null && !anchorXPath.isEmpty()) {
      path = "(" + path + ")/" + anchorXPath;
    }
    return path;
  }
}
