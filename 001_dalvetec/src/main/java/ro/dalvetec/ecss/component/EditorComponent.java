package ro.dalvetec.ecss.component;

import java.util.Set;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.AuthorChangeTrackingController;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.strictediting.solution.PasteContext;
import ro.dalvetec.ecss.strictediting.solution.Solution;

/**
 * The editor component.
 */
public interface EditorComponent {
  /**
   * Lets the user choose one of the ways a paste can be done.
   *
   * @param solutions The ways the paste can be done.
   * @param pasteContext The paste the solutions are for.
   * @return The chosen solution, <code>null</code> when none is chosen.
   */
  Solution chooseFromProposalList(Set<Solution> solutions, PasteContext pasteContext);

  /**
   * Deletes the part of the word at an offset that lies in the direction of the deletion.
   *
   * @param offset The offset.
   * @param forward <code>true</code> to delete the part after the offset.
   * @return <code>true</code> if something was deleted.
   */
  boolean deleteWord(int offset, boolean forward);

  /**
   * Gets the api selection model.
   */
  AuthorSelectionAndCaretModel getAPISelectionModel();

  /**
   * Gets the actions support.
   */
  ro.dalvetec.ecss.strictediting.SchemaAwareEditor getActionsSupport();

  /**
   * Gets the change tracking controller.
   */
  AuthorChangeTrackingController getChangeTrackingController();

  /**
   * Gets the controller.
   */
  EditController getController();

  /**
   * Gets the display mode.
   */
  int getDisplayMode();

  /**
   * Gets the style sheet.
   */
  CssStyleTree getStyleSheet();

  /**
   * Tells whether an element ends just before the offset and its next sibling element starts at
   * it, so the two can be joined there.
   *
   * @param offset An offset.
   * @param sameName <code>true</code> to ask also that the two elements have the same name.
   * @return <code>true</code> when the two elements can be joined at the offset.
   */
  boolean isBetweenMatchingElements(int offset, boolean sameName);

  /**
   * Tells if element empty.
   */
  boolean isElementEmpty(ContainerNode containerNode);

  /**
   * Takes the tags of an element away, its content staying in its place, or deletes the element
   * with its content.
   *
   * @param containerNode The element.
   * @param offset The offset the deletion started at.
   * @param caretOffset The offset the deletion reached.
   * @param forward <code>true</code> for a forward deletion.
   * @param deleteWhole <code>true</code> to delete the element with its content.
   * @param readOnlyContent <code>true</code> when the content cannot be edited.
   * @return <code>true</code> if the element was stripped or deleted.
   * @throws javax.swing.text.BadLocationException When the element is not in the document.
   */
  boolean stripElement(ContainerNode containerNode, int offset, int caretOffset, boolean forward, boolean deleteWhole, boolean readOnlyContent)
      throws javax.swing.text.BadLocationException;
}
