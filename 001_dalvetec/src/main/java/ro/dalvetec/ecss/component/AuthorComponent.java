package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.component.editor.InPlaceEditTarget;
import ro.dalvetec.ecss.component.highlight2.NonPersistentHighlighter;
import ro.dalvetec.ecss.contentcompletion.ContentCompletionManager;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.strictediting.SchemaAwareEditor;

/**
 * The author component.
 */
public interface AuthorComponent {
  /**
   * Delete selection.
   */
  void deleteSelection();

  /**
   * Edit in place.
   */
  void editInPlace(InPlaceEditTarget inPlaceEditTarget);

  /**
   * Gets the api selection model.
   */
  AuthorSelectionAndCaretModel getAPISelectionModel();

  /**
   * Gets the actions support.
   */
  SchemaAwareEditor getActionsSupport();

  /**
   * Gets the author extensions bundle.
   */
  ExtensionsBundle getAuthorExtensionsBundle();

  /**
   * Gets the cc manager.
   */
  ContentCompletionManager getCCManager();

  /**
   * Gets the caret offset.
   */
  int getCaretOffset();

  /**
   * @return Turns the tracking of changes on and off, and accepts or rejects changes.
   */
  ro.dalvetec.ecss.extensions.api.AuthorChangeTrackingController getChangeTrackingController();

  /**
   * Gets the content.
   */
  Content getContent();

  /**
   * @return The controller that edits the document of the component.
   */
  ro.dalvetec.ecss.document.AuthorDocumentControllerImpl getController();

  /**
   * Gets the fully selected node.
   */
  ContainerNode getFullySelectedNode();

  /**
   * Gets the host.
   */
  AuthorEditorHost getHost();

  /**
   * Gets the length.
   */
  int getLength();

  /**
   * Gets the non persistent highlighter.
   */
  NonPersistentHighlighter getNonPersistentHighlighter();

  /**
   * Gets the style sheet.
   */
  CssStyleTree getStyleSheet();

  /**
   * Tells if editing inplace.
   */
  boolean isEditingInplace();

  /**
   * Refresh editor.
   */
  void refreshEditor();

  /**
   * Show warning message.
   */
  void showWarningMessage(String text, String text2, String text3, String text4, boolean flag);
}
