package ro.dalvetec.ecss.webapp.completion;

import java.util.List;
import javax.swing.text.BadLocationException;
import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.contentcompletion.ContentCompletionContext;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.webapp.cc.CCItemProxy;
import ro.dalvetec.ecss.extensions.api.webapp.cc.ContentCompletionManager;
import ro.dalvetec.ecss.extensions.api.webapp.cc.ContentCompletionSortPriorityAssigner;
import ro.dalvetec.ecss.extensions.api.webapp.cc.ItemNotFoundException;
import ro.dalvetec.ecss.webapp.ModelRegistry;
import ro.dalvetec.ecss.webapp.WebappEditor;
import ro.dalvetec.ecss.webapp.actions.DocumentActionsController;

/**
 * The webapp content completion manager.
 */
public class WebappContentCompletionManager implements ContentCompletionManager {
  /** The author access. */
  private AuthorAccess authorAccess;

  /** The content completion context. */
  private ContentCompletionContext contentCompletionContext;

  /** The model registry. */
  private ModelRegistry modelRegistry;

  /** The webapp editor. */
  private WebappEditor webappEditor;

  /** The document actions controller. */
  private DocumentActionsController documentActionsController;

  /**
   * Constructor.
   */
  public WebappContentCompletionManager(AuthorAccess authorAccess, ContentCompletionContext contentCompletionContext, ModelRegistry modelRegistry, WebappEditor webappEditor, DocumentActionsController documentActionsController) {
    this.authorAccess = authorAccess;
    this.contentCompletionContext = contentCompletionContext;
    this.modelRegistry = modelRegistry;
    this.webappEditor = webappEditor;
    this.documentActionsController = documentActionsController;
  }

  /** The sort priority assigner. */
  private ContentCompletionSortPriorityAssigner sortPriorityAssigner;

  /**
   * Sets the sort priority assigner.
   */
  public void setSortPriorityAssigner(ContentCompletionSortPriorityAssigner contentCompletionSortPriorityAssigner) {
    this.sortPriorityAssigner = contentCompletionSortPriorityAssigner;
  }

  /**
   * Gets the proposed elements for insert.
   */
  public List<CCItemProxy> getProposedElementsForInsert(AuthorSelectionAndCaretModel selectionModel) throws BadLocationException {
    return null;
  }

  /**
   * Gets the all possible elements for insert.
   */
  public List<CCItemProxy> getAllPossibleElementsForInsert() {
    return null;
  }

  /**
   * Execute insert.
   */
  public void executeInsert(CCItemProxy insertElementProxy, AuthorSelectionAndCaretModel selectionModel) throws BadLocationException, ItemNotFoundException {
  }

  /**
   * Gets the proposed elements for rename.
   */
  public List<CCItemProxy> getProposedElementsForRename(AuthorSelectionAndCaretModel selectionModel) throws BadLocationException {
    return null;
  }

  /**
   * Execute rename.
   */
  public void executeRename(AuthorSelectionAndCaretModel selectionModel, CCItemProxy itemProxy) throws BadLocationException {
  }

  /**
   * Execute new line.
   */
  public void executeNewLine(AuthorSelectionAndCaretModel selectionModel) throws BadLocationException {
  }

  /**
   * Gets the proposed elements for surround.
   */
  public List<CCItemProxy> getProposedElementsForSurround(AuthorSelectionAndCaretModel selectionModel) throws BadLocationException {
    return null;
  }

  /**
   * Execute surround.
   */
  public void executeSurround(CCItemProxy surroundProxy, AuthorSelectionAndCaretModel selectionModel) throws BadLocationException, ItemNotFoundException {
  }

  /**
   * Gets the proposed elements to split.
   */
  public List<CCItemProxy> getProposedElementsToSplit(AuthorSelectionAndCaretModel selectionModel) throws BadLocationException {
    return null;
  }

  /**
   * Execute split.
   */
  public void executeSplit(CCItemProxy splitElementProxy, AuthorSelectionAndCaretModel selectionModel) throws BadLocationException, ItemNotFoundException {
  }

  /**
   * Execute split.
   */
  public void executeSplit(AuthorSelectionAndCaretModel selectionModel) {
  }

  /**
   * Gets the new line proposal.
   */
  public CCItemProxy getNewLineProposal(AuthorSelectionAndCaretModel selectionModel) throws BadLocationException {
    return null;
  }

  /**
   * Execute insert invalid.
   */
  public void executeInsertInvalid(CCItemProxy insertElementProxy, AuthorSelectionAndCaretModel selectionModel) throws BadLocationException, ItemNotFoundException {
  }

  /**
   * Execute action.
   */
  public void executeAction(CCItemProxy proxy, AuthorSelectionAndCaretModel selectionModel) throws BadLocationException, ItemNotFoundException {
  }
}
