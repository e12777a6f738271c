package ro.dalvetec.ecss.component;

import java.awt.Color;
import java.util.Set;
import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorChangeTrackingController;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.strictediting.ActionsSupport;
import ro.dalvetec.ecss.strictediting.solution.PasteContext;
import ro.dalvetec.ecss.strictediting.solution.Solution;
import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved.UnsavedReferenceSaver;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;

/**
 * The abstract editor component.
 */
public class AbstractEditorComponent implements AuthorComponent2, PageController, EditorComponent {
  /** The author access. */
  public ro.dalvetec.ecss.extensions.api.AuthorAccess authorAccess;

  /** The caret model. */
  public AuthorSelectionAndCaretModel caretModel;

  /** The content completion handler. */
  public ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler completionHandler;

  /** The document controller. */
  public AuthorDocumentControllerImpl documentController;

  /** The extensions bundle. */
  public ExtensionsBundle extensionsBundle;

  /** The style holder. */
  public ro.dalvetec.ecss.css.StyleHolder styleHolder;

  /**
   * Gets the word at caret.
   */
  public int[] getWordAtCaret() {
    AuthorDocumentControllerImpl controller = getController();
    return controller != null ? controller.getWordAtOffset(getCaretOffset()) : null;
  }

  /**
   * Selects the word at the caret of a selection model.
   */
  @Override
  public void selectWord(AuthorSelectionAndCaretModel selectionModel) {
    AuthorDocumentControllerImpl controller = getController();
    int[] word = controller != null ? controller.getWordAtOffset(selectionModel.getCaretOffset()) : null;
    if (word != null) {
      selectionModel.setSelection(word[0], word[1]);
    }
  }

  /**
   * Gets the unsaved content reference manager.
   */
  public UnsavedReferenceSaver getUnsavedContentReferenceManager() {
    return null;
  }

  /**
   * Gets the indent options.
   */
  public EditorLayoutInfo getIndentOptions() {
    return null;
  }

  /**
   * Gets the document type information.
   */
  public DocumentTypeInformation getDocumentTypeInformation() {
    return null;
  }

  /**
   * Gets the encoding for serialization.
   */
  public String getEncodingForSerialization() {
    return null;
  }

  /**
   * Gets the extensions bundle.
   */
  public ExtensionsBundle getExtensionsBundle() {
    return extensionsBundle;
  }

  /**
   * Gets the editing context.
   */
  public EditingSessionContext getEditingContext() {
    return null;
  }

  /**
   * Gets the change tracking controller.
   */
  public AuthorChangeTrackingController getChangeTrackingController() {
    return null;
  }

  /**
   * Gets the actions support.
   */
  public ActionsSupport getActionsSupport() {
    return null;
  }

  /**
   * Gets the display mode.
   */
  public int getDisplayMode() {
    return 0;
  }

  /**
   * Report error.
   */
  public void reportError(String message) {
  }

  /**
   * Show warning message.
   */
  public void showWarningMessage(String title, String message, String firstLabel, String secondLabel, boolean modal) {
  }

  /**
   * Gets the caret offset.
   */
  public int getCaretOffset() {
    return caretModel != null ? caretModel.getCaretOffset() : 0;
  }

  /** The multiple selection mode. */
  private static boolean multipleSelectionMode;

  /**
   * Sets the multiple selection mode.
   */
  protected void setMultipleSelectionMode(boolean allowMultipleSelection) {
    multipleSelectionMode = allowMultipleSelection;
  }

  /**
   * Tells if multiple selection mode.
   */
  protected boolean isMultipleSelectionMode() {
    return multipleSelectionMode;
  }

  /**
   * Perform completion.
   */
  protected boolean performCompletion(ElementNode[] neighbor, int rangeToMove, boolean forward) {
    return false;
  }

  /**
   * Perform cc with split.
   */
  protected void performCCWithSplit(ElementNode[] neighbor, int rangeToMove, boolean forward) {
  }

  /**
   * Gets the api selection model.
   */
  public AuthorSelectionAndCaretModel getAPISelectionModel() {
    return caretModel;
  }

  /**
   * Gets the author access.
   */
  public ro.dalvetec.ecss.extensions.api.AuthorAccess getAuthorAccess() {
    return authorAccess;
  }

  /**
   * Expands again the references (content references, key references) of the document.
   */
  public void refreshReferences() {
    AuthorDocumentControllerImpl controller = getController();
    if (controller != null) {
      controller.expandReferences(controller.getDocumentImpl(), true);
    }
  }

  /**
   * Moves the caret.
   *
   * @param offset The new caret offset.
   */
  public void moveTo(int offset) {
    getAPISelectionModel().moveTo(offset);
  }

  /**
   * @return The node the selection covers exactly, <code>null</code> when there is none.
   */
  public ro.dalvetec.ecss.dom.ContainerNode getFullySelectedNode() {
    AuthorSelectionAndCaretModel selection = getAPISelectionModel();
    AuthorDocumentControllerImpl controller = getController();
    if (selection == null || controller == null || !selection.hasSelection()) {
      return null;
    }
    return controller.getFullySelectedNode(selection.getSelectionInterval().getStartOffset(),
        selection.getSelectionInterval().getEndOffset(), true);
  }

  /**
   * Gets the controller.
   */
  @Override
  public AuthorDocumentControllerImpl getController() {
    return documentController;
  }

  /**
   * The component shows no list to choose from: the first solution, the cheapest, is taken.
   *
   * @param solutions The solutions of an edit, the cheapest first.
   * @param pasteContext The paste the solutions are for.
   * @return The first solution, <code>null</code> when there is none.
   */
  @Override
  public Solution chooseFromProposalList(Set<Solution> solutions, PasteContext pasteContext) {
    return solutions.isEmpty() ? null : solutions.iterator().next();
  }

  /**
   * Deletes the part of the word at an offset that lies in the direction of the deletion.
   *
   * @param offset The offset.
   * @param forward <code>true</code> to delete the part after the offset.
   * @return <code>true</code> if something was deleted.
   */
  @Override
  public boolean deleteWord(int offset, boolean forward) {
    AuthorDocumentControllerImpl controller = getController();
    int[] word = controller.getWordAtOffset(offset);
    if (word == null) {
      return false;
    }
    int start = forward ? offset : word[0];
    int end = forward ? word[1] : offset;
    return end > start && controller.delete(start, end - 1);
  }

  /**
   * @return The styles of the document, <code>null</code> when it has none.
   */
  @Override
  public CssStyleTree getStyleSheet() {
    AuthorDocumentControllerImpl controller = getController();
    return controller != null && controller.getDocumentImpl() != null
        ? controller.getDocumentImpl().getStyleSheet() : null;
  }

  /**
   * @param offset An offset.
   * @param sameName <code>true</code> to ask also that the two elements have the same name.
   * @return <code>true</code> when an element ends just before the offset and its next sibling
   * element starts at it: the two can be joined there.
   */
  @Override
  public boolean isBetweenMatchingElements(int offset, boolean sameName) {
    AuthorDocumentControllerImpl controller = getController();
    try {
      AuthorNode before = controller.getNodeAtOffset(offset - 1);
      AuthorNode after = controller.getNodeAtOffset(offset + 1);
      return before instanceof ElementNode && after instanceof ElementNode
          && before.getEndOffset() == offset - 1 && after.getStartOffset() == offset
          && before.getParent() == after.getParent()
          && (!sameName || before.getName().equals(after.getName()));
    } catch (BadLocationException e) {
      return false;
    }
  }

  /**
   * @param node A node.
   * @return <code>true</code> when the node holds no content between its markers.
   */
  @Override
  public boolean isElementEmpty(ContainerNode node) {
    return node.getEndOffset() - node.getStartOffset() <= 1;
  }

  /**
   * Takes the tags of an element away, its content staying in its place, or deletes the
   * element with its content; the caret goes where the element started.
   *
   * @param node The element.
   * @param offset The offset the deletion started at.
   * @param caretOffset The offset the deletion reached.
   * @param forward <code>true</code> for a forward deletion.
   * @param deleteWhole <code>true</code> to delete the element with its content.
   * @param readOnlyContent <code>true</code> when the content cannot be edited: it goes with the
   * element.
   * @return <code>true</code> if the element was stripped or deleted.
   * @throws BadLocationException When the element is not in the document.
   */
  @Override
  public boolean stripElement(ContainerNode node, int offset, int caretOffset, boolean forward,
      boolean deleteWhole, boolean readOnlyContent) throws BadLocationException {
    AuthorDocumentControllerImpl controller = getController();
    int start = node.getStartOffset();
    AuthorDocumentFragment content = deleteWhole || readOnlyContent || isElementEmpty(node)
        ? null : controller.createDocumentFragment(start + 1, node.getEndOffset() - 1);
    controller.beginCompoundEdit();
    boolean stripped;
    try {
      stripped = controller.deleteNode(node);
      if (stripped && content != null) {
        controller.insertFragment(start, content);
      }
    } finally {
      controller.endCompoundEdit();
    }
    if (stripped) {
      getAPISelectionModel().moveTo(start);
    }
    return stripped;
  }

  /**
   * @param layout Not used: the document's own styles tell what is hidden.
   * @param offset An offset.
   * @return The range of the outermost node holding the offset whose styles hide it (display none
   * or filtered out), or <code>null</code> when the offset is in shown content.
   * @throws BadLocationException When the offset is not in the document.
   */
  public InvisibleRange inInvisibleBounds(Object layout, int offset) throws BadLocationException {
    AuthorDocumentControllerImpl controller = getController();
    CssStyleTree styles = controller != null ? controller.getDocumentImpl().getStyleTree() : null;
    if (styles == null) {
      return null;
    }
    AuthorNode hidden = null;
    for (AuthorNode n = controller.getNodeAtOffset(offset); n instanceof AuthorParentNode; n = n.getParent()) {
      Styles nodeStyles = styles.getStyles((AuthorParentNode) n);
      if (nodeStyles != null && nodeStyles.isInvisible()) {
        hidden = n;
      }
    }
    if (hidden == null) {
      return null;
    }
    final int start = hidden.getStartOffset();
    final int end = hidden.getEndOffset();
    return new InvisibleRange() {
      @Override
      public int getOffsetOutside(int from, boolean forward) {
        return forward ? end + 1 : start;
      }

      @Override
      public int getValidOffset(int from, boolean forward) {
        return getOffsetOutside(from, forward);
      }
    };
  }

  /**
   * The layout of the document no longer holds (its styles changed): the styles computed for all
   * its nodes are dropped, so they are computed again.
   */
  public void invalidateLayout() {
    AuthorDocumentImpl document = documentController != null ? documentController.getDocumentImpl() : null;
    if (document != null) {
      document.getStyleCache().invalidate(document);
    }
  }

  /**
   * Shows the document again: the document listeners are told that its root changed.
   */
  public void refreshView() {
    AuthorDocumentImpl document = documentController != null ? documentController.getDocumentImpl() : null;
    if (document != null) {
      documentController.fireNodeChanged(document);
    }
  }

  /** The active css groups. */
  private Set<String> activeCssGroups;

  /**
   * Sets the active css groups.
   */
  public void setActiveCssGroups(Set<String> set) {
    this.activeCssGroups = set;
  }

  /**
   * Sets the extensions bundle.
   */
  public void setExtensionsBundle(ExtensionsBundle extensionsBundle) {
    this.extensionsBundle = extensionsBundle;
  }
}
