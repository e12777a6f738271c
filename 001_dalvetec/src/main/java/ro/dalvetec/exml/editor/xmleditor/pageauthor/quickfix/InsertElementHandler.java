package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.contentcompletion.SchemaManagerProvider;
import ro.dalvetec.exml.editor.xmleditor.operations.InsertElementOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;

/**
 * Inserts an element in the author page, as a quick fix asks.
 */
public class InsertElementHandler implements OperationHandler<InsertElementOperation> {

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
   * @param schemaInformationProvider Gives the schema of the document.
   * @param xpathResolver Builds the XPath of the anchor node.
   */
  public InsertElementHandler(AuthorAccess authorAccess,
      SchemaManagerProvider schemaInformationProvider, XPathResolver xpathResolver) {
    this.authorAccess = authorAccess;
    this.xpathResolver = xpathResolver;
  }

  @Override
  public int execute(InsertElementOperation operation)
      throws XMLOperationException, AuthorOperationException {
    return InsertFragmentHandler.insert(authorAccess, xpathResolver, operation.toXML(),
        operation.getExecutionContext());
  }
}
