package ro.dalvetec.exml.editor;

import ro.dalvetec.azcheck.ui.spellcheck.SpellCheckStarter;
import ro.dalvetec.document.DocumentPositionedInfo;

import java.net.URL;
import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.controllers.HistoryMarker;
import ro.dalvetec.exml.editor.projecteditingstate.OpenedFileInfo;
import ro.dalvetec.exml.editor.autorecovery.AutorecoveryManager;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.editor.validate.ValidationEditor;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * The editor manager of an area of the main window (the main editing area or the DITA maps
 * manager): opens, finds and selects the editors of documents.
 */
public interface DitaMapEditorManager extends EditorManager<EditorHandle>, ValidationState,
    ro.dalvetec.exml.editor.open.EditorOpener, ro.dalvetec.exml.editor.opener.EditorOpener,
    ro.dalvetec.exml.editor.services.EditorFactory, ro.dalvetec.exml.editor.services.UrlResolver,
    ResourceSaveListener {

  /**
   * @param url The location of a document.
   * @return The editor of the document opened here, when it validates its content, else
   *         <code>null</code>.
   */
  @Override
  default ValidationEditor findValidationEditor(URL url) {
    EditorHandle handle = getEditorForURL(url);
    EditorPageHost editor = handle != null ? handle.resolve(false) : null;
    return editor instanceof ValidationEditor ? (ValidationEditor) editor : null;
  }

  /**
   * Adds an editor manager listener.
   */
  void addEditorManagerListener(EditorManagerListener editorManagerListener);

  /**
   * Returns the all editors.
   */
  EditorHandle[] getAllEditors();

  /**
   * Returns the autorecovery manager.
   */
  AutorecoveryManager getAutorecoveryManager();

  /**
   * Returns the batch format and indent control.
   */
  BatchFormatAndIndentControl getBatchFormatAndIndentControl();

  /**
   * Returns the editor.
   */
  EditorHandle getEditor(String systemID);

  /**
   * Returns the editor for url.
   */
  EditorHandle getEditorForURL(URL url);

  /**
   * @param url The location of a document.
   * @return <code>true</code> if an editor of the document is open.
   */
  default boolean isOpened(URL url) {
    return getEditorForURL(url) != null;
  }

  /**
   * Returns the editors from the same group.
   */
  EditorHandle[] getEditorsFromTheSameGroup(EditorPageHost selected);

  /**
   * Returns the history marker.
   */
  HistoryMarker getHistoryMarker();

  /**
   * Returns the opened file infos.
   */
  OpenedFileInfo[] getOpenedFileInfos();

  /**
   * Returns the perspective id.
   */
  int getPerspectiveID();

  /**
   * Returns the perspective manager.
   */
  EditorDescriptor2 getPerspectiveManager();

  /**
   * Returns the project manager.
   */
  ProjectManager getProjectManager();

  /**
   * Returns the search control: the find and replace of the window.
   *
   * @return The control, <code>null</code> when the window has none.
   */
  ro.dalvetec.exml.controllers.FindReplaceListener getSearchControl();

  /**
   * Returns the selected editor.
   */
  EditorPageHost getSelectedEditor();

  /**
   * Returns the selected url.
   */
  URL getSelectedURL(boolean flag);

  /**
   * Returns the spell control.
   */
  SpellCheckStarter getSpellControl();

  /**
   * Returns the workspace access.
   */
  StandalonePluginWorkspace getWorkspaceAccess();

  /**
   * Tells whether already opened.
   */
  boolean isAlreadyOpened(EditorPageHost editorPage, URL newDocumentURL);

  /**
   * Tells whether disable open.
   */
  boolean isDisableOpen();

  /**
   * Creates an editor for a new document.
   *
   * @param text The content type, or the extension of the document.
   * @return The editor, or <code>null</code>.
   */
  EditorPageHost newEditor(String text);

  /**
   * Creates an editor for a new document, holding a content and showing a page (File > New from
   * a template).
   *
   * @param extension The extension of the document.
   * @param content The content, <code>null</code> for an empty document.
   * @param pageName The page to show, for example "Author", <code>null</code> for the default one.
   * @return The editor, or <code>null</code>.
   */
  EditorPageHost newEditor(String extension, String content, String pageName);

  /**
   * Opens.
   */
  @Override
  void open(URL url) throws java.io.IOException;

  /**
   * Opens.
   */
  EditorPageHost open(URL url, String page, Object object);

  /**
   * Removes an editor manager listener.
   */
  void removeEditorManagerListener(EditorManagerListener beforeEditorListener);

  /**
   * Reopens the last closed editor.
   */
  void reopenLastClosedEditor();

  /**
   * Resets the layout.
   */
  void resetLayout();

  /**
   * Sets the open files in progress.
   */
  void setOpenFilesInProgress(boolean flag);

  /**
   * Sets the selected editor.
   */
  void setSelectedEditor(EditorPageHost editor);

  /**
   * Replaces a place holder editor with the real editor of its document.
   *
   * @param placeHolder The place holder.
   * @return The real editor.
   */
  EditorPageHost replaceHolderEditorNow(EditorPageHost placeHolder);

  /**
   * Closes the editor.
   */
  void closeEditor(EditorPageHost editorPageHost);

  /**
   * Closes an editor of this manager.
   *
   * @param editor The editor; one that is no editor of a page host is not one of this manager.
   */
  default void closeEditor(SAEditorInterface editor) {
    if (editor instanceof EditorPageHost) {
      closeEditor((EditorPageHost) editor);
    }
  }

  /**
   * Closes all the editors.
   *
   * @return <code>true</code> if all were closed.
   */
  boolean closeAll();

  /**
   * Closes all the editors except one.
   *
   * @param editor The editor to keep open.
   */
  void closeOtherEditors(SAEditorInterface editor);

  /**
   * Closes the editors opened after one, the tabs to its right.
   *
   * @param editor The editor.
   */
  void closeAllEditorsToTheRight(SAEditorInterface editor);

  /**
   * Returns the manager that runs the automatic validations of the editors.
   */
  ro.dalvetec.exml.editor.validate.AutomaticValidationManager getAutomaticallyValidationManager();

  /**
   * News the editor with content type.
   */
  @Override
  EditorPageHost newEditorWithContentType(String contentType, String initialContent, String templateName);

  /**
   * Opens the and show location.
   */
  void openAndShowLocation(URL url, DocumentPositionedInfo target, boolean flag, Object object);

  /**
   * Sets the project manager.
   */
  void setProjectManager(ProjectManager project);
}
