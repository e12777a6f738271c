package ro.dalvetec.ecss.webapp;

import ro.dalvetec.ecss.UrlResolver;
import ro.dalvetec.ecss.component.SelectionAndCaretModelImpl;
import ro.dalvetec.ecss.contentcompletion.DocumentContentCompletion;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.builder.impl.DocumentBuilder;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.webapp.access.WebappAuthorAccess;
import ro.dalvetec.ecss.webapp.css.CssManager;
import ro.dalvetec.ecss.webapp.edits.UndoSupport;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

/**
 * The xml editor access.
 */
public class XmlEditorAccess {
  /** The document content completion. */
  private DocumentContentCompletion documentContentCompletion;

  /** The extensions bundle. */
  private ExtensionsBundle extensionsBundle;

  /** The selection and caret model impl. */
  private SelectionAndCaretModelImpl selectionAndCaretModelImpl;

  /** The document properties. */
  private DocumentProperties documentProperties;

  /** The xml editor. */
  private XmlEditor xmlEditor;

  /** The document builder. */
  private DocumentBuilder documentBuilder;

  /** The css manager. */
  private CssManager cssManager;

  /**
   * Constructor.
   */
  public XmlEditorAccess(DocumentContentCompletion documentContentCompletion, ExtensionsBundle extensionsBundle, SelectionAndCaretModelImpl selectionAndCaretModelImpl, DocumentProperties documentProperties, XmlEditor xmlEditor, DocumentBuilder documentBuilder, CssManager cssManager) {
    this.documentContentCompletion = documentContentCompletion;
    this.extensionsBundle = extensionsBundle;
    this.selectionAndCaretModelImpl = selectionAndCaretModelImpl;
    this.documentProperties = documentProperties;
    this.xmlEditor = xmlEditor;
    this.documentBuilder = documentBuilder;
    this.cssManager = cssManager;
  }

  /**
   * Create variables resolver.
   */
  public EditorVariablesResolver createVariablesResolver(UrlResolver urlResolver) {
    return null;
  }

  /**
   * Document loaded.
   */
  public void documentLoaded() {
  }

  /**
   * Install author access.
   */
  public void installAuthorAccess(AuthorAccess authorAccess) {
  }

  /**
   * Mark modified.
   */
  public void markModified() {
  }

  /** The author access. */
  private WebappAuthorAccess authorAccess;

  /**
   * Sets the author access.
   */
  public void setAuthorAccess(WebappAuthorAccess webappAuthorAccess) {
    this.authorAccess = webappAuthorAccess;
  }

  /** The checker provider. */
  private CheckerProvider checkerProvider;

  /**
   * Sets the checker provider.
   */
  public void setCheckerProvider(CheckerProvider checkerProvider) {
    this.checkerProvider = checkerProvider;
  }

  /** The document controller. */
  private AuthorDocumentControllerImpl documentController;

  /**
   * Sets the document controller.
   */
  public void setDocumentController(AuthorDocumentControllerImpl authorDocumentControllerImpl) {
    this.documentController = authorDocumentControllerImpl;
  }

  /** The undo support. */
  private UndoSupport undoSupport;

  /**
   * Sets the undo support.
   */
  public void setUndoSupport(UndoSupport undoSupport) {
    this.undoSupport = undoSupport;
  }
}
