/*
 * Finds every node matched by the operation's anchor XPath, resolved against its context node, and
 * deletes them one by one. It returns the start offset of a deleted node so the caller can put the
 * caret there, and it fails when the path matches nothing.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.wrappers.SerializationInfo;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.XPathVersion;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.operations.DeleteNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;
import ro.dalvetec.exml.editor.xmleditor.operations.context.ContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;

/**
 * Deletes a node.
 */
public class DeleteNodeHandler implements OperationHandler<DeleteNodeOperation> {
  /**
   * Author access.
   */
  private AuthorAccess authorAccess;

  /**
   * XPath resolver.
   */
  private XPathResolver xpathResolver;

  /**
   * Constructor.
   * 
   * @param authorAccess Author access.
   * @param xpathResolver XPath resolver.
   */
  public DeleteNodeHandler(AuthorAccess authorAccess, XPathResolver xpathResolver) {
    this.authorAccess = authorAccess;
    this.xpathResolver = xpathResolver;
  }

  /** 
   * @see ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix.OperationHandler#execute(IXMLEditorOperation)
   */
  @Override
  public int execute(DeleteNodeOperation operation) throws BadLocationException, XMLOperationException,
                                                     AuthorOperationException {
    // Stays -1 when no delete succeeds, telling the caller there is no offset to select.
    int insertOffset = -1;
    XMLOperationContextImpl executionContext = operation.getExecutionContext();
    ContextNodeInfo contextNodeInfo = executionContext.getContextNodeInfo();
    
    String elementPath = xpathResolver.resolve(contextNodeInfo, executionContext.getAnchorNodeXPath(), false);

    AuthorDocumentControllerImpl documentController = (AuthorDocumentControllerImpl)
        authorAccess.getDocumentController();

    AuthorNode[] foundNodes = documentController.findNodes(elementPath,
        null, false, false, false, true,
        XPathVersion.XPATH_2_0, SerializationInfo.Usage.XPATH_ONLY_XINCLUDE_EXPAND);

    if (foundNodes.length > 0) {
      // Deleting from the last match back to the first leaves the offsets of the earlier matches
      // unchanged. The loop ends at index 0, so with matches at 10 and 50 both deleted, 10 is
      // returned.
      for (int i = foundNodes.length - 1; i >= 0; i--) {
        // Read before deleting, since the node leaves the document afterwards.
        int startOffset = foundNodes[i].getStartOffset();
        
        // The start offset of the last successfully deleted node is returned.
        if (authorAccess.getDocumentController().deleteNode(foundNodes[i])) {
          insertOffset = startOffset;
        }
      }
      
    } else {
      // An empty match throws instead of returning -1, so the whole quick fix stops with an error
      // message.
      throw new AuthorOperationException("The element XPath location does not identify a node: " + elementPath);
    }
    
    return insertOffset;
  }
}
