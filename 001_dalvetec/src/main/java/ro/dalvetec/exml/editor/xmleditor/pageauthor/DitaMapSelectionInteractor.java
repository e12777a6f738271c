package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.net.URL;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Interactor for performing selection of nodes.
 */
public interface DitaMapSelectionInteractor {
  /**
   * @param contextURL the context URL.
   * @return the selection description.
   */
  public abstract String getSelectionDescription(URL contextURL);

  /**
   * @param contextURL the context URL.
   * @return the selection count.
   */
  public abstract int getSelectionCount(URL contextURL);

  /**
   * @param contextURL the context URL.
   * @return true if there is a next element to be selected.
   */
  public abstract boolean canSelectNext(URL contextURL);
  
  /**
   * @param contextURL the context URL.
   * @return the next node of current selected node.
   */
  public AuthorNode getNextSelectionNode(URL contextURL);
  
  /**
   * @param contextURL the context URL.
   * @return true if there is a previous element to be selected.
   */
  public abstract boolean canSelectPrevious(URL contextURL);
  
  /**
   * @param contextURL the context URL.
   * @return the previous node of current selected node.
   */
  public abstract AuthorNode getPreviousSelectionNode(URL contextURL);
  
  /**
   * Add a selection listener.
   * @param listener The listener to be added.
   */
  public abstract void addSelectionListener(Refreshable listener);
  
  /**
   * Remove a selection listener.
   * @param listener The listener to be removed.
   */
  public abstract void removeSelectionListener(Refreshable listener);
}
