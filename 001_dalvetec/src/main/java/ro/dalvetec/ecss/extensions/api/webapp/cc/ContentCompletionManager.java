package ro.dalvetec.ecss.extensions.api.webapp.cc;

import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;

/**
 * The API allows you to get the list of possible CC insert elements for the position
 * defined by the information in the selection model.
 * 
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
public interface ContentCompletionManager {
  
  /**
   * Get the insertion proposals for the nodes which are after the caret in the given selection model.
   * 
   * @param selectionModel The selection model instance.
   * @return The proposals for the node which is after the caret in the given selection model.
   * 
   * @throws BadLocationException If the given selection contains an invalid position range.
   */
  public List<CCItemProxy> getProposedElementsForInsert(AuthorSelectionAndCaretModel selectionModel) throws BadLocationException;

  /**
   * Get all the possible insert elements. 
   * 
   * @return All the elements available for insertion.
   */
  public List<CCItemProxy> getAllPossibleElementsForInsert();
  
  /**
   * Execute an insert into action.
   * 
   * @param insertElementProxy The element to insert. 
   * @param selectionModel The selection model instance.
   * @throws BadLocationException If the start or end position ranges are wrong.
   * @throws ItemNotFoundException here the generation of the XML fragment cannot be done.
   */
  public void executeInsert(CCItemProxy insertElementProxy, AuthorSelectionAndCaretModel selectionModel) throws BadLocationException, ItemNotFoundException;

  /**
   * Get the proposals for rename for the parent node of the given selection model. 
   *
   * @param selectionModel The selection model instance.
   * @return The list of tag names proposed for renaming the parent node of the text range
   * from the given selection model.
   * 
   * @throws BadLocationException When the given selection contains an invalid position range.
   */
  public List<CCItemProxy> getProposedElementsForRename(AuthorSelectionAndCaretModel selectionModel) throws BadLocationException;

  /**
   * Executes a rename task
   *
   * @param selectionModel The selection model instance.
   * @param itemProxy The content completion item with the new tag name.
   * @throws BadLocationException If the start or end position ranges are wrong.
   */
  public void executeRename(AuthorSelectionAndCaretModel selectionModel, CCItemProxy itemProxy) throws BadLocationException;

  /**
   * Creates a new line. Should be executed only if getNewLineProposal returns 
   * a non <code>null</code> object.
   * 
   * @param selectionModel The selection model instance.
   * 
   * @throws BadLocationException If the start or end position ranges are wrong.
   */
  public void executeNewLine(AuthorSelectionAndCaretModel selectionModel) throws BadLocationException;
  
  /**
   * Get the insert proposals for the surround action for the given selection model. 
   *
   * @param selectionModel The selection model instance.
   * @return The proposals for the node which is after the caret from the selection model.
   * 
   * @throws BadLocationException If the given selection contains an invalid position range.
   */
  public List<CCItemProxy> getProposedElementsForSurround(AuthorSelectionAndCaretModel selectionModel) throws BadLocationException;

  /**
   * Execute a surround action.
   * 
   * @param surroundProxy The element that may surround the selection.
   * 
   * @param selectionModel The selection model instance. 
   * 
   * @throws BadLocationException If the positions are wrong.
   * @throws ItemNotFoundException here the generation of the XML fragment cannot be done.
   */
  public void executeSurround(CCItemProxy surroundProxy, AuthorSelectionAndCaretModel selectionModel) throws BadLocationException, ItemNotFoundException;
  
  /**
   * Get the proposals for the split action.
   * 
   * @param selectionModel The selection model instance.
   * @return The proposals for the element at the caret position.
   * 
   * @throws BadLocationException If the given selection contains an invalid position range.
   */
  public List<CCItemProxy> getProposedElementsToSplit(AuthorSelectionAndCaretModel selectionModel) throws BadLocationException;
  
  /**
   * Execute the split element action.
   * 
   * @param splitElementProxy The index in the proposed (by getProposedElementsToSplit) elements of the element
   * in which the parent will be split.
   * @param selectionModel The selection model instance.
   * 
   * @throws BadLocationException if the start or end position ranges are wrong.
   * @throws ItemNotFoundException here the generation of the XML fragment cannot be done.
   */
  public void executeSplit(CCItemProxy splitElementProxy, AuthorSelectionAndCaretModel selectionModel) throws BadLocationException, ItemNotFoundException;
  
  /**
   * Executes a normal split action.
   * 
   * @param selectionModel The selection model instance.
   */
  public void executeSplit(AuthorSelectionAndCaretModel selectionModel);
  
  /**
   * Get the proposal for a new structure.
   * 
   * @param selectionModel The selection model instance.
   * @return The proposal <code>CCItemProxy</code> or <code>null</code> if
   * new line cannot be inserted.
   * 
   * @throws BadLocationException The given selection contains an invalid position range.
   */
  public CCItemProxy getNewLineProposal(AuthorSelectionAndCaretModel selectionModel) throws BadLocationException;
  
  /**
   * Executes an insert action for an invalid element.
   * 
   * @param insertElementProxy The items that will be inserted.
   * @param selectionModel The selection model instance.
   * 
   * @throws BadLocationException if the start or end position ranges are wrong.
   * @throws ItemNotFoundException here the generation of the XML fragment cannot be done.
   */
  public void executeInsertInvalid(CCItemProxy insertElementProxy, AuthorSelectionAndCaretModel selectionModel) throws BadLocationException, ItemNotFoundException;
  
  /**
   * Execute an action. 
   * 
   * @param proxy The proxy to act on.
   * @param selectionModel The fresh selection model (where the action takes place). 
   * 
   * @throws BadLocationException in case the caret position is not valid.
   * @throws ItemNotFoundException here the generation of the XML fragment cannot be done.
   */
  public void executeAction(CCItemProxy proxy, AuthorSelectionAndCaretModel selectionModel) throws BadLocationException, ItemNotFoundException;
}
