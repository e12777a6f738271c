package ro.dalvetec.exml.editor.projecteditingstate;

import java.net.URL;

import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectChangeListener;
import ro.dalvetec.exml.zip.ArchiveBrowser;

/**
 * Component that saves the project state with a delay after an editor
 * event or a project change.
 */
public class ProjectStateSaver extends EditorManagerAdapter implements ProjectChangeListener {

  /**
   * The delay in milliseconds before the state is saved.
   */
  private static final int SAVE_DELAY_MS = 2000;

  /**
   * Timer that delays saving the state.
   */
  private DelayedActionTimer saveScheduler = new DelayedActionTimer(SAVE_DELAY_MS, false);

  /**
   * The URL of the project we are currently editing.
   */
  private URL currentProjectURL;

  /**
   * Constructor.
   *
   * @param ditaMapEditorManager Reference to the DITA editor manager.
   * @param mapEditorManager Reference to the ditamap editor manager.
   * @param archiveBrowser Reference to the editor manager of the archive browser.
   */
  public ProjectStateSaver(
      DitaMapEditorManager ditaMapEditorManager,
      MapEditorManager mapEditorManager,
      ArchiveBrowser archiveBrowser) {
    // Runs once the delay has passed. Opened files and the archive are recorded only while the
    // DITA manager's current project matches the one last reported to projectChanged. The
    // configuration is saved in every case.
    this.saveScheduler.addActionListener(event -> {
      final ProjectEditingStateManager editingStateManager =
          ProjectEditingStateManager.getInstance();
      final OpenedFileInfo[] dataModelOpenFileInfos;
      if(ditaMapEditorManager != null && ditaMapEditorManager.getProjectManager() != null) {
        final URL projectURL = ditaMapEditorManager.getProjectManager().getCurrentProjectURL();
        // This keeps file lists from being stored under a project other than the one last
        // reported.
        if(currentProjectURL != null && currentProjectURL.equals(projectURL)) {
          dataModelOpenFileInfos = ditaMapEditorManager.getOpenedFileInfos();
          editingStateManager.setLastOpenedFiles(projectURL, dataModelOpenFileInfos);
          if(mapEditorManager != null) {
            final OpenedFileInfo[] mapEditorManagerInfos = mapEditorManager.getOpenedFileInfos();
            editingStateManager.setLastDITAOpenedFiles(projectURL, mapEditorManagerInfos);
          }

          if(archiveBrowser != null) {
            URL archiveURL = archiveBrowser.getArchiveRootURL();
            editingStateManager.setLastOpenedArchive(projectURL, archiveURL);
          }
        }
      }
      editingStateManager.saveAndDumpConfiguration();
    });
  }

  @Override
  public void editorOpened(EditorHandle editorHandle) {
    // Each editor event restarts the delay, so a burst of opens or closes ends in a single save.
    saveScheduler.restart();
  }

  @Override
  public void editorClosed(EditorHandle editorHandle) {
    saveScheduler.restart();
  }

  /**
   * Flushes any pending delayed save.
   */
  public void flushPendingSave() {
    this.saveScheduler.flush();
  }

  @Override
  public void projectChanged(URL oldProjectURL, URL newProjectURL) {
    // Always set the last project, even if null.
    ProjectEditingStateManager editingStateManager =
        ProjectEditingStateManager.getInstance();
    // The last project is stored even when it is null. Then the save is rescheduled, so the new
    // project's state gets written.
    editingStateManager.setLastProject(newProjectURL);

    this.currentProjectURL = newProjectURL;

    // Schedule a delayed save.
    saveScheduler.restart();
  }
}
