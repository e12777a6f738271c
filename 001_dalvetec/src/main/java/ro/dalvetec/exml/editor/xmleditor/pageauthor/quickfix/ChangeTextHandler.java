package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.operations.ChangeTextNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;

/**
 * Replaces the text of a node in the author page, as a quick fix asks.
 */
public class ChangeTextHandler implements OperationHandler<ChangeTextNodeOperation> {

  /**
   * Access to the author page.
   */
  private final AuthorAccess authorAccess;

  /**
   * Builds the XPath of the node.
   */
  private final XPathResolver xpathResolver;

  /**
   * Creates the handler.
   *
   * @param authorAccess Access to the author page.
   * @param xpathResolver Builds the XPath of the node.
   */
  public ChangeTextHandler(AuthorAccess authorAccess, XPathResolver xpathResolver) {
    this.authorAccess = authorAccess;
    this.xpathResolver = xpathResolver;
  }

  @Override
  public int execute(ChangeTextNodeOperation operation)
      throws BadLocationException, XMLOperationException, AuthorOperationException {
    XMLOperationContextImpl context = operation.getExecutionContext();
    String path = xpathResolver.resolve(context.getContextNodeInfo(), context.getAnchorNodeXPath(),
        false);
    AuthorDocumentController controller = authorAccess.getDocumentController();
    AuthorNode[] nodes = controller.findNodesByXPath(path, true, true, true);
    if (nodes.length == 0) {
      throw new AuthorOperationException("The XPath does not identify a node: " + path);
    }
    AuthorNode node = nodes[0];
    // The content of a node lies between its start and end sentinels, both ends included.
    int start = node.getStartOffset() + 1;
    int end = node.getEndOffset();
    String oldText = end > start ? controller.getText(start, end - 1) : "";
    String newText = operation.apply(oldText);
    if (end > start) {
      controller.delete(start, end - 1);
    }
    if (newText != null && !newText.isEmpty()) {
      controller.insertText(start, newText);
    }
    return start;
  }
}
