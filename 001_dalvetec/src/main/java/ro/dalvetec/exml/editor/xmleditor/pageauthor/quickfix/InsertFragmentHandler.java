package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorConstants;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.exml.editor.xmleditor.operations.InsertXMLFragmentOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;
import ro.dalvetec.exml.editor.xmleditor.operations.context.InsertOperationContext;
import ro.dalvetec.exml.editor.xmleditor.operations.context.RelativeInsertPosition;

/**
 * Inserts an XML fragment in the author page, as a quick fix asks.
 */
public class InsertFragmentHandler implements OperationHandler<InsertXMLFragmentOperation> {

  /**
   * Access to the author page.
   */
  private final AuthorAccess authorAccess;

  /**
   * Builds the XPath of the anchor node.
   */
  private final XPathResolver xpathResolver;

  /**
   * Creates the handler.
   *
   * @param authorAccess Access to the author page.
   * @param xpathResolver Builds the XPath of the anchor node.
   */
  public InsertFragmentHandler(AuthorAccess authorAccess, XPathResolver xpathResolver) {
    this.authorAccess = authorAccess;
    this.xpathResolver = xpathResolver;
  }

  /**
   * Returns the author position of an insert position.
   *
   * @param position The insert position, <code>null</code> for inside as last child.
   * @return The author position.
   */
  static String toAuthorPosition(RelativeInsertPosition position) {
    if (position == null) {
      return AuthorConstants.POSITION_INSIDE_LAST;
    }
    switch (position) {
      case INSERT_LOCATION_AFTER:
        return AuthorConstants.POSITION_AFTER;
      case INSERT_LOCATION_BEFORE:
        return AuthorConstants.POSITION_BEFORE;
      case INSERT_LOCATION_AS_FIRST_CHILD:
        return AuthorConstants.POSITION_INSIDE_FIRST;
      default:
        return AuthorConstants.POSITION_INSIDE_LAST;
    }
  }

  /**
   * Inserts a fragment relative to the anchor node of a context.
   *
   * @param authorAccess Access to the author page.
   * @param xpathResolver Builds the XPath of the anchor node.
   * @param fragment The fragment.
   * @param context The context.
   * @return The offset where the fragment was inserted.
   * @throws XMLOperationException When the anchor cannot be located.
   * @throws AuthorOperationException When the fragment cannot be inserted.
   */
  static int insert(AuthorAccess authorAccess, XPathResolver xpathResolver, String fragment,
      InsertOperationContext context) throws XMLOperationException, AuthorOperationException {
    String path = xpathResolver.resolve(context.getContextNodeInfo(), context.getAnchorNodeXPath(),
        false);
    String position = toAuthorPosition(context.getRelativePosition());
    int offset = authorAccess.getDocumentController().getXPathLocationOffset(path, position);
    authorAccess.getDocumentController().insertXMLFragment(fragment, offset);
    return offset;
  }

  @Override
  public int execute(InsertXMLFragmentOperation operation)
      throws XMLOperationException, AuthorOperationException {
    return insert(authorAccess, xpathResolver, operation.getFragment(),
        operation.getExecutionContext());
  }
}
