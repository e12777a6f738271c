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
   * Shows a warning to the user.
   *
   * @param title The title of the warning.
   * @param message The warning.
   * @param optionPageKey The option page that turns the warning off, may be <code>null</code>.
   * @param optionPageTitle The title of that page, may be <code>null</code>.
   * @param modal <code>true</code> to wait until the user closes it.
   */
  void showWarningMessage(String title, String message, String optionPageKey, String optionPageTitle, boolean modal);
}
