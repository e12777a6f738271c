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
   * Model to view.
   */
  Rectangle modelToView(int value);

  /**
   * Move to.
   */
  void moveTo(int value);

  /**
   * Move to.
   */
  void moveTo(int value, boolean flag);

  /**
   * Remove caret listener.
   */
  void removeCaretListener(CaretHighlightListener caretHighlightListener);

  /**
   * Select.
   */
  void select(int value, int value2, boolean flag);

  /**
   * Select node.
   */
  void selectNode(AuthorNode authorNode, boolean flag);

  /**
   * Sets the multiple selection mode.
   */
  void setMultipleSelectionMode(boolean flag);

  /**
   * Sets the scroll caret to visible.
   */
  void setScrollCaretToVisible(boolean flag);

  /**
   * Show warning message.
   */
  void showWarningMessage(String text, String text2, String text3, String text4, boolean flag);

  /**
   * Switch content highlight color to selection color.
   */
  void switchContentHighlightColorToSelectionColor();

  /**
   * View to model.
   */
  ViewPosition viewToModel(int value, int value2);
}
