/*
 * Applies quick fixes to the one document whose author access it was built with. The constructor
 * records that document's system ID and wraps a WebappPageAuthorOperations in an
 * XMLOperationEditor that forwards every operation to it. getXMLOperationEditor hands that editor
 * out only for fixes aimed at the same system ID. Late fixes have their context XPath checked
 * before the base class compiles them.
 */
package ro.dalvetec.ecss.webapp.validation;

import java.io.Reader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.SchemaManagerProvider;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.exml.editor.layout.IndentOptionsProvider;
import ro.dalvetec.exml.editor.xmleditor.XMLOperationEditor;
import ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.LateXSLOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;
import ro.dalvetec.io.ReaderCreator;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixExecutor;
import ro.dalvetec.quickfix.SystemIDXMLOperationPair;
import ro.dalvetec.xml.xpath.SafeXPathChecker;

/**
 * Quick fix executor for webapp.
 */
public class WebappQuickFixExecutor extends QuickFixExecutor {

  private static final Logger LOGGER = LoggerFactory.getLogger(WebappQuickFixExecutor.class.getName());
  
  /**
   * Reader creator.
   */
  private final ReaderCreator readerCreator;

  /**
   * Editor that performs the operations.
   */
  private final XMLOperationEditor operationEditor;

  /**
   * Current document's systemId.
   */
  private final String documentSystemId;
  
  /**
   * Constructor.
   * 
   * @param authorAccess The author access.
   * @param schemaManagerProvider The schema manager provider.
   * @param layoutInfo Gives the editor layout settings.
   * @param readerCreator Reader creator.
   */
  public WebappQuickFixExecutor(AuthorAccess authorAccess, 
      SchemaManagerProvider schemaManagerProvider, 
      IndentOptionsProvider layoutInfo,
      ReaderCreator readerCreator) {
    // Read once here, so the target check compares against the system ID the document had when the
    // executor was built.
    this.documentSystemId = authorAccess.getDocumentController()
        .getAuthorDocumentNode().getSystemID();
    this.readerCreator = readerCreator;
    final WebappPageAuthorOperations pageOperations = new WebappPageAuthorOperations(authorAccess,
        schemaManagerProvider,
        layoutInfo.getIndentOptions());
    this.operationEditor =  new XMLOperationEditor() {
      @Override
      public void executeOperation(IXMLEditorOperation... operations) throws XMLOperationException {
        pageOperations.executeOperations(operations);
      }
    };
  }

  @Override
  public IQuickFix compileLateQuickFix(IQuickFix fix, String[] paramArray) {
    // The first operation of a late fix is assumed to be a LateXSLOperation; any other type fails
    // with ClassCastException.
    LateXSLOperation op = (LateXSLOperation) fix.getOperations().get(0).operation;
    String xPathExpression = op.getContextNodeAsXPath();
    try {
      // An expression the checker rejects becomes an IllegalArgumentException, so the base compile
      // step is never reached.
      new SafeXPathChecker().check(xPathExpression);
    } catch (SafeXPathChecker.UnsafeXPathException e) {
      throw new IllegalArgumentException(e);
    }
    return super.compileLateQuickFix(fix, paramArray);
  }
  
  @Override
  protected XMLOperationEditor getXMLOperationEditor(String fixSystemId, String editorId) {
    if(fixSystemId.equals(documentSystemId)) {
      return operationEditor;
    }
    // Fixes aimed at another system ID get null. The new Exception() puts the caller's stack trace
    // in the log.
    LOGGER.warn(("Cannot execute quick fixes on other documents "
          + "\neditorSystemId: " + this.documentSystemId
          + "\nfixsystemID: " + fixSystemId),
        new Exception());
    return null;
  }

  @Override
  protected Reader openReader(String systemId) {
    // The system ID is ignored: every reader comes from the ReaderCreator given at construction.
    return this.readerCreator.createReader();
  }

  @Override
  protected void clearQuickFixes2(XMLOperationEditor editor) {
    // Nothing to do here
  }
  
  @Override
  protected IQuickFix findFix(final String id) {
    // Fixes cannot be looked up by ID here, so null is returned and the call is logged with its
    // stack trace.
    LOGGER.warn("In WebApp we cannot obtain a fix for a fix ID.",
        new Exception());
    // We cannot search fixes in webapp
    return null;
  }
}
