package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import java.util.List;
import ro.dalvetec.contentcompletion.SchemaManagerProvider;
import ro.dalvetec.ecss.component.editor.AuthorEditorComponent;
import ro.dalvetec.ecss.component.layout.LayoutComponent;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlighter;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.layout.LayoutContext;
import ro.dalvetec.ecss.layout.Locator;
import ro.dalvetec.ecss.layout.ViewPosition;
import ro.dalvetec.ecss.strictediting.SchemaAwareEditor;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The i author viewport.
 */
public interface IAuthorViewport extends AuthorComponent, LayoutComponent, SchemaManagerProvider,
    EditAttributesSupport {
  /**
   * Add caret listener.
   */
  void addCaretListener(CaretHighlightListener caretHighlightListener);

  /**
   * Create layout context.
   */
  LayoutContext createLayoutContext();

  /**
   * Find editor box.
   */
  EditorBox findEditorBox(AuthorEditorComponent authorEditorComponent);

  /**
   * Gets the api selection model.
   */
  AuthorSelectionAndCaretModel getAPISelectionModel();

  /**
   * Gets the actions support.
   */
  SchemaAwareEditor getActionsSupport();

  /**
   * Gets the author access.
   */
  ro.dalvetec.ecss.author.AuthorAccess getAuthorAccess();

  /**
   * Gets the author extensions bundle.
   */
  ExtensionsBundle getAuthorExtensionsBundle();

  /**
   * @return The highlighter of the custom persistent highlights (those an extension adds), whose
   * actions provider gives their actions.
   */
  AuthorPersistentHighlighter getAuthorHighlightsProvider();

  /**
   * Gets the callout actions providers.
   */
  List getCalloutActionsProviders();

  /**
   * @return What shows the callouts of the view, <code>null</code> when it shows none.
   */
  ro.dalvetec.ecss.component.callouts.view.CalloutsController getCalloutsController();

  /**
   * Gets the caret offset.
   */
  int getCaretOffset();

  /**
   * Gets the caret shape.
   */
  Locator getCaretShape();

  /**
   * Gets the controller.
   */
  AuthorDocumentControllerImpl getController();

  /**
   * Gets the custom persistent highlighter.
   */
  AuthorPersistentHighlighter getCustomPersistentHighlighter();

  /**
   * Gets the fully selected node.
   */
  ContainerNode getFullySelectedNode();

  /**
   * Gets the host.
   */
  AuthorEditorHost getHost();

  /**
   * Gets the multiple selection actions support.
   */
  MultipleSelectionActionsSupport getMultipleSelectionActionsSupport();

  /**
   * @return The root of the laid-out boxes of the document, <code>null</code> when none is laid
   * out.
   */
  ro.dalvetec.ecss.layout.RootBox getRootBox();

  /**
   * Gets the selection model.
   */
  ModelState getSelectionModel();

  /**
   * Gets the selection start.
   */
  int getSelectionStart();

  /**
   * Gets the word at caret.
   */
  int[] getWordAtCaret();

  /**
   * Has selection.
   */
  boolean hasSelection();

  /**
   * Tells if editing inplace.
   */
  boolean isEditingInplace();

  /**
   * Tells if multiple selection mode.
   */
  boolean isMultipleSelectionMode();

  /**
   * Gives the area of the view where an offset of the document is drawn.
   *
   * @param offset The offset in the document.
   * @return The area in the view.
   */
  Rectangle modelToView(int offset);

  /**
   * Moves the caret.
   *
   * @param offset The new caret offset.
   */
  void moveTo(int offset);

  /**
   * Moves the caret.
   *
   * @param offset The new caret offset.
   * @param extendSelection <code>true</code> to extend the selection up to the offset.
   */
  void moveTo(int offset, boolean extendSelection);

  /**
   * Remove caret listener.
   */
  void removeCaretListener(CaretHighlightListener caretHighlightListener);

  /**
   * Selects the range between two offsets; with the multiple selection mode, the range is added
   * to the others.
   *
   * @param start The offset the selection starts from.
   * @param end The offset the selection goes to.
   * @param caretAtStart <code>true</code> to leave the caret at the start.
   */
  void select(int start, int end, boolean caretAtStart);

  /**
   * Selects a node, its markers included.
   *
   * @param authorNode The node.
   * @param caretAtStart <code>true</code> to leave the caret at the start.
   */
  void selectNode(AuthorNode authorNode, boolean caretAtStart);

  /**
   * Turns the mode where each new selection is added to the others on or off.
   *
   * @param multipleSelection <code>true</code> to turn the multiple selection mode on.
   */
  void setMultipleSelectionMode(boolean multipleSelection);

  /**
   * Sets whether the view scrolls to keep the caret visible when it moves.
   *
   * @param scrollVisible <code>true</code> to scroll to the caret.
   */
  void setScrollCaretToVisible(boolean scrollVisible);

  /**
   * Shows a warning to the user.
   *
   * @param title The title of the warning.
   * @param message The warning.
   * @param optionPageKey The option page that turns the warning off, may be <code>null</code>.
   * @param optionPageTitle The title of that page, may be <code>null</code>.
   * @param modal <code>true</code> to wait until the user closes it.
   */
  void showWarningMessage(String title, String message, String optionPageKey, String optionPageTitle, boolean modal);

  /**
   * Switch content highlight color to selection color.
   */
  void switchContentHighlightColorToSelectionColor();

  /**
   * Gives the place in the document drawn at a point of the view.
   *
   * @param x The horizontal coordinate in the view.
   * @param y The vertical coordinate in the view.
   * @return The place in the document.
   */
  ViewPosition viewToModel(int x, int y);
}
