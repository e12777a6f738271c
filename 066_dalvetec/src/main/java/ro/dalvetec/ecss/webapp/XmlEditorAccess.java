package ro.dalvetec.ecss.webapp;

import ro.dalvetec.ecss.UrlResolver;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.webapp.access.WebappAuthorAccess;
import ro.dalvetec.ecss.webapp.edits.UndoSupport;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

/**
 * The xml editor access.
 */
public class XmlEditorAccess {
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
