package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.SchemaManagerProvider;
import ro.dalvetec.ecss.component.EditAttributesSupport;
import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.document.NodeUtil;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.EditorOperationExecutor;
import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;
import ro.dalvetec.exml.editor.xmleditor.EditorContext;
import ro.dalvetec.exml.editor.xmleditor.operations.ChangeTextNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.DeleteNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.InsertElementOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.InsertXMLFragmentOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.SetAttributeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;
import ro.dalvetec.xml.parser.ParserCache;

/**
 * Quick fix applier.
 */
public class QuickFixApplier implements EditorOperationExecutor {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(QuickFixApplier.class.getName());

  /**
   * Author access.
   */
  private AuthorAccess authorAccess;

  /**
   * Insert element operation handler.
   */
  private InsertElementHandler insertElementHandler;

  /**
   * Set attribute operation handler.
   */
  private SetAttributeHandler setAttributeHandler;

  /**
   * Delete node operation handler.
   */
  private DeleteNodeHandler deleteNodeHandler;

  /**
   * Change text operation handler.
   */
  private ChangeTextHandler changeTextHandler;

  /**
   * Insert XML fragment operation handler.
   */
  private InsertFragmentHandler insertFragmentHandler;

  /**
   * Constructor
   * 
   * @param authorAccess Author access.
   * @param iAuthorViewport Used for content completion access.
   * @param editorContext The editor context.
   */
  public QuickFixApplier(AuthorAccess authorAccess, IAuthorViewport iAuthorViewport, EditorContext editorContext) {
    // The viewport serves as both the schema information provider and the attributes support.
    this(authorAccess, iAuthorViewport, iAuthorViewport, editorContext);
  }

  /**
   * Constructor used by the web author, which has the layout of its editor instead of an editor
   * context; the context nodes are located by their XPath, which needs neither.
   *
   * @param authorAccess Author access.
   * @param iDocumentSchemaInformationProvider Used for content completion access.
   * @param iEditAttributesSupport Used for attributes access.
   * @param layoutInfo The layout of the editor.
   */
  public QuickFixApplier(AuthorAccess authorAccess, SchemaManagerProvider iDocumentSchemaInformationProvider,
      EditAttributesSupport iEditAttributesSupport, EditorLayoutInfo layoutInfo) {
    this(authorAccess, iDocumentSchemaInformationProvider, iEditAttributesSupport, (EditorContext) null);
  }

  /**
   * Contructor
   * 
   * @param authorAccess Author access.
   * @param iDocumentSchemaInformationProvider Used for content completion access.
   * @param iEditAttributesSupport Used for attributes access.
   * @param editorContext The editor context.
   */
  public QuickFixApplier(AuthorAccess authorAccess, SchemaManagerProvider iDocumentSchemaInformationProvider, 
      EditAttributesSupport iEditAttributesSupport, EditorContext editorContext) {
    this.authorAccess = authorAccess;
    
    // One resolver is shared by all handlers, so every operation resolves paths against the same
    // access and editor context.
    XPathResolver xpathResolver = new XPathResolver(authorAccess, editorContext);
    insertElementHandler = new InsertElementHandler(authorAccess, iDocumentSchemaInformationProvider, 
        xpathResolver);
    setAttributeHandler = new SetAttributeHandler(authorAccess, iEditAttributesSupport, xpathResolver);
    deleteNodeHandler = new DeleteNodeHandler(authorAccess, xpathResolver);
    changeTextHandler = new ChangeTextHandler(authorAccess, xpathResolver);
    insertFragmentHandler = new InsertFragmentHandler(authorAccess, xpathResolver);
  }

  /**
   * Executes the operations.
   * 
   * @param operations The operations.
   * 
   * @throws XMLOperationException
   */
  @Override
  public void executeOperations(IXMLEditorOperation... operations) throws XMLOperationException {
    // invokeAndWait blocks the caller until the whole batch has run on the event thread.
    runInEventThread(() -> {
      // Create the parser cache.
      NodeUtil.setParserCache(new ParserCache(true, true, true));
      // All operations form one compound edit, so they undo as a single step. It is closed in the
      // finally block, so a failing operation still ends it.
      authorAccess.getDocumentController().beginCompoundEdit();
      disableLayout();
      // Overwritten by each operation, so only the last completed operation's result is used. A
      // final operation that returns -1 leaves no selection, even if earlier ones inserted
      // content.
      int lastInsertOffset = -1;
      try {
        // Processing stops at the first failing operation. Operations already applied are not
        // reverted here and stay in the compound edit.
        for (int i = 0; i < operations.length; i++) {
          lastInsertOffset = applyOperation(operations[i], i == operations.length - 1);
        }
      } catch (XMLOperationException | AuthorOperationException | BadLocationException e) {
        if (logger.isDebugEnabled()) {
          logger.debug("Cannot perform the quick fix: " + e.getMessage(), e);
        }
        ApplicationContext.getInstance().showErrorMessage("Cannot perform the quick fix: " + e.getMessage());
      } finally {
        // Set the cache to null.
        NodeUtil.setParserCache(null);
        // Finish the edit.
        enableLayout();
        // Layout is re-enabled before the caret is moved, and the compound edit is closed only
        // after the selection is set.
        if (lastInsertOffset != -1) {
          ((AuthorDocumentControllerImpl)authorAccess.getDocumentController()).setSelection(lastInsertOffset, lastInsertOffset);
        }
        authorAccess.getDocumentController().endCompoundEdit();
      }
    });
  }

  /**
   * Run code in the event thread.
   * 
   * @param runnable The runnable.
   */
  protected void runInEventThread(Runnable runnable) {
    // Protected so subclasses can change how the batch is scheduled.
    ApplicationContext.getInstance().invokeAndWait(runnable);
  }

  /**
   * Disable layout.
   */
  protected void disableLayout() {
    authorAccess.getDocumentController().disableLayoutUpdate();
  }


  /**
   * Enable layout.
   */
  protected void enableLayout() {
    authorAccess.getDocumentController().enableLayoutUpdate(null);
  }

  /**
   * Apply the operation.
   * 
   * @param operation The operation.
   * @param lastOne <code>true</code> if it is the last one.
   * 
   * @return The offset of the new inserted content if available, -1 otherwise.
   * @throws XMLOperationException
   * @throws AuthorOperationException
   * @throws BadLocationException
   */
  protected int applyOperation(IXMLEditorOperation operation, boolean lastOne) throws XMLOperationException, AuthorOperationException, BadLocationException {
    int insertOffset = -1;
    if (operation instanceof InsertElementOperation) {
      insertOffset =  insertElementHandler.execute((InsertElementOperation) operation);
    } else if (operation instanceof InsertXMLFragmentOperation) {
      insertOffset = insertFragmentHandler.execute((InsertXMLFragmentOperation) operation);
    } else if (operation instanceof SetAttributeOperation) {
      insertOffset = setAttributeHandler.execute((SetAttributeOperation) operation);
    } else if (operation instanceof DeleteNodeOperation) {
      insertOffset = deleteNodeHandler.execute((DeleteNodeOperation) operation);
    } else if (operation instanceof ChangeTextNodeOperation) {
      insertOffset = changeTextHandler.execute((ChangeTextNodeOperation) operation);
    } else {
      // Unknown operation types are skipped with a warning and give -1, so they never move the
      // caret.
      logger.warn("This operation is not handled yet. Operation: " + operation);
    }
    
    return insertOffset;
  }
}
