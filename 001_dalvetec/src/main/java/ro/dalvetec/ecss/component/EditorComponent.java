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
   * Choose from proposal list.
   */
  Solution chooseFromProposalList(Set<Solution> set, PasteContext pasteContext);

  /**
   * Delete word.
   */
  boolean deleteWord(int value, boolean flag);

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
   * Tells if between matching elements.
   */
  boolean isBetweenMatchingElements(int value, boolean flag);

  /**
   * Tells if element empty.
   */
  boolean isElementEmpty(ContainerNode containerNode);

  /**
   * Strip element.
   */
  boolean stripElement(ContainerNode containerNode, int value, int value2, boolean flag, boolean flag2, boolean flag3)
      throws javax.swing.text.BadLocationException;
}
