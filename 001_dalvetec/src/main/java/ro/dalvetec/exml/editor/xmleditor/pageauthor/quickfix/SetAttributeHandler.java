package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

import ro.dalvetec.ecss.component.EditAttributesSupport;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.operations.SetAttributeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;

/**
 * Sets, changes or removes an attribute in the author page, as a quick fix asks.
 */
public class SetAttributeHandler implements OperationHandler<SetAttributeOperation> {

  /**
   * Access to the author page.
   */
  private final AuthorAccess authorAccess;

  /**
   * Builds the XPath of the element.
   */
  private final XPathResolver xpathResolver;

  /**
   * Creates the handler.
   *
   * @param authorAccess Access to the author page.
   * @param editAttributesSupport The attributes editing of the page.
   * @param xpathResolver Builds the XPath of the element.
   */
  public SetAttributeHandler(AuthorAccess authorAccess, EditAttributesSupport editAttributesSupport,
      XPathResolver xpathResolver) {
    this.authorAccess = authorAccess;
    this.xpathResolver = xpathResolver;
  }

  @Override
  public int execute(SetAttributeOperation operation)
      throws XMLOperationException, AuthorOperationException {
    XMLOperationContextImpl context = operation.getExecutionContext();
    String path = xpathResolver.resolve(context.getContextNodeInfo(), context.getAnchorNodeXPath(),
        false);
    AuthorDocumentController controller = authorAccess.getDocumentController();
    AuthorNode[] nodes = controller.findNodesByXPath(path, true, true, true);
    if (nodes.length == 0 || !(nodes[0] instanceof AuthorElement)) {
      throw new AuthorOperationException("The XPath does not identify an element: " + path);
    }
    AuthorElement element = (AuthorElement) nodes[0];
    AttrValue old = element.getAttribute(operation.getQName());
    String value = operation.computeValue(old != null ? old.getValue() : null);
    if (value == null) {
      controller.removeAttribute(operation.getQName(), element);
    } else {
      controller.setAttribute(operation.getQName(), new AttrValue(value), element);
    }
    return -1;
  }
}
