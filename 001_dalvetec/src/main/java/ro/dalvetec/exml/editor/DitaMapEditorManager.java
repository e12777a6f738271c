package ro.dalvetec.exml.editor;

import java.net.URL;
import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.controllers.HistoryMarker;
import ro.dalvetec.exml.editor.projecteditingstate.OpenedFileInfo;
import ro.dalvetec.exml.editor.recovery.AutorecoveryManager;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * The dita map editor manager.
 */
public interface DitaMapEditorManager {

  /**
   * Adds a editor manager listener.
   * (5 calls, e.g. dma.addEditorManagerListener(new EditorManagerAdapter() {)
   */ /*FIX*/
  void addEditorManagerListener(EditorManagerListener editorManagerListener);

  /**
   * Finds the editor.
   */
  EditorHandle findEditor(String systemId);

  /**
   * Returns the all editors.
   */
  EditorHandle[] getAllEditors();

  /**
   * Returns the all opened urls.
   */
  URL[] getAllOpenedURLs();

  /**
   * Returns the autorecovery manager.
   */
  AutorecoveryManager getAutorecoveryManager();

  /**
   * Returns the batch format and indent control.
   * (1 calls, e.g. editorManager.getBatchFormatAndIndentControl().start(0);)
   */ /*FIX*/
  Object getBatchFormatAndIndentControl();

  /**
   * Returns the current editor.
   */
  EditorHandle getCurrentEditor();

  /**
   * Returns the editor.
   */
  EditorHandle getEditor(String systemID);

  /**
   * Returns the editor for url.
   */
  EditorHandle getEditorForURL(URL url);

  /**
   * Returns the editors from the same group.
   */
  void getEditorsFromTheSameGroup(EditorPageHost selected);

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
  String getPerspectiveID();

  /**
   * Returns the perspective manager.
   */
  EditorDescriptor2 getPerspectiveManager();

  /**
   * Returns the project manager.
   */
  ProjectManager getProjectManager();

  /**
   * Returns the search control.
   * (1 calls, e.g. editorAccess.getSearchControl().showFindReplace(37, null, FindDialog.FindScope.DITA_MAPS_M)
   */ /*FIX*/
  Object getSearchControl();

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
   * (1 calls, e.g. editorAccess.getSpellControl().checkSpelling(SpellingScope.DITA_MAPS_MANAGER, useSelection)
   */ /*FIX*/
  Object getSpellControl();

  /**
   * Returns the workspace access.
   */
  StandalonePluginWorkspace getWorkspaceAccess();

  /**
   * Tells whether it has unsaved modifications.
   */
  boolean hasUnsavedModifications();

  /**
   * Tells whether already opened.
   */
  boolean isAlreadyOpened(EditorPageHost editorPage, URL newDocumentURL);

  /**
   * Tells whether disable open.
   */
  boolean isDisableOpen();

  /**
   * News the editor.
   */
  EditorPageHost newEditor(String text);

  /**
   * Opens.
   * (1 calls, e.g. ditaMapEditorManager.open()
   */ /*FIX*/
  void open(URL url, boolean useExpandReferences, Object object);

  /**
   * Opens.
   */
  void open(URL url);

  /**
   * Opens.
   */
  Object open(URL url, String page, Object object);

  /**
   * Removes a editor manager listener.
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
   * Saves the all.
   */
  void saveAll();

  /**
   * Sets the open files in progress.
   */
  void setOpenFilesInProgress(boolean flag);

  /**
   * Sets the selected editor.
   */
  void setSelectedEditor(EditorPageHost editor);
}
