package ro.dalvetec.exml.project;

import ro.dalvetec.exml.editor.BaseEditorManager;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.services.ContentLoader;
import ro.dalvetec.exml.editor.services.PageFactory;
import ro.dalvetec.exml.editor.services.UrlResolver;


import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.exml.controllers.findresource.search.WorkspaceEventSource;
import ro.dalvetec.exml.controllers.findresource.search.WorkspaceListener;
import java.awt.Frame;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The project editing session: the workspace of the project's editors, which the standalone
 * plug-in workspace loads content, resolves URLs and makes pages through.
 */
public class ProjectEditingSession implements WorkspaceResourceProvider, WorkspaceEventSource,
    ContentLoader, UrlResolver, PageFactory, WorkspaceController {
  /** The DITA Maps Manager: the editor manager of the project's DITA maps. */
  private MapEditorManager ditaMapManager;
  /** The project manager. */
  private ProjectManager projectManager;
  /** The editor manager of the project's editors. */
  private DitaMapEditorManager editorAccess;
  /** The recording enabled. */
  private boolean recordingEnabled;
  /** The active. */
  private boolean active;
  /** The window the dialogs of the project (new and open project) belong to, may be <code>null</code>. */
  private final Frame parentFrame;

  /**
   * Constructor.
   *
   * @param editorManager The editor manager of the project's editors (the main editing area), may
   *     be <code>null</code> and set later.
   * @param ditaMapManager The DITA Maps Manager, may be <code>null</code> and set later.
   * @param projectManager The manager of the project, may be <code>null</code> and set later.
   * @param project The project, may be <code>null</code> and set later.
   * @param parentFrame The window the dialogs of the project belong to, may be <code>null</code>.
   */
  public ProjectEditingSession(DitaMapEditorManager editorManager, MapEditorManager ditaMapManager,
      ProjectManager projectManager, Project project, Frame parentFrame) {
    this.editorAccess = editorManager;
    this.ditaMapManager = ditaMapManager;
    this.projectManager = projectManager;
    this.project = project;
    this.parentFrame = parentFrame;
  }

  /**
   * @return The window the dialogs of the project belong to, may be <code>null</code>.
   */
  public Frame getParentFrame() {
    return parentFrame;
  }

  /**
   * Get project.
   * @return The project.
   */
  public Project getProject() {
    return project;
  }

  /**
   * @return The project of the session, see {@link #getProject()}.
   */
  @Override
  public Project getCurrentProject() {
    return getProject();
  }

  /**
   * The editor manager of the project's editors, under the name the DITA key views use.
   *
   * @return The editor access.
   */
  public DitaMapEditorManager getEditorsManager() {
    return editorAccess;
  }

  /**
   * The editor manager of the project's editors, under the name the DITA key views use.
   *
   * @return The editor access.
   */
  public DitaMapEditorManager getEditorManager() {
    return editorAccess;
  }

  /**
   * @return The DITA Maps Manager, <code>null</code> when the session has none.
   */
  public MapEditorManager getDitaMapManager() {
    return ditaMapManager;
  }

  /**
   * @param ditaMapManager The DITA Maps Manager: the editor manager of the project's DITA maps.
   */
  public void setDitaMapManager(MapEditorManager ditaMapManager) {
    this.ditaMapManager = ditaMapManager;
  }

  /**
   * Get project manager.
   * @return The project manager.
   */
  public ProjectManager getProjectManager() {
    return projectManager;
  }

  /**
   * @param projectManager The manager of the project this session edits.
   */
  public void setProjectManager(ProjectManager projectManager) {
    this.projectManager = projectManager;
  }

  /**
   * Stops the session's editor manager from opening documents: what the application does when
   * its licence is violated (the plug-in workspaces then report the violation, as they read it
   * from the editor manager).
   *
   * @param urlStringAsString The text that came with the request; not used.
   */
  public void disableOpen(String urlStringAsString) {
    if (editorAccess instanceof BaseEditorManager) {
      ((BaseEditorManager) editorAccess).setDisableOpen(true);
    }
  }

  /**
   * Saves the modified documents of the session's editors, those never saved before left out:
   * the editors of its editor manager and of its map manager.
   */
  public void saveAllExceptNew() {
    if (editorAccess != null) {
      editorAccess.saveAllExceptNew();
    }
    if (ditaMapManager != null) {
      ditaMapManager.saveAllExceptNew();
    }
  }

  /**
   * Get editor access.
   * @return The editor access.
   */
  public DitaMapEditorManager getEditorAccess() {
    return editorAccess;
  }

  /**
   * The editor host of the project, under the name the project actions use.
   *
   * @return The editor access.
   */
  public DitaMapEditorManager getEditorProjectHost() {
    return editorAccess;
  }

  /**
   * @param editorAccess The editor manager of the project's editors.
   */
  public void setEditorAccess(DitaMapEditorManager editorAccess) {
    this.editorAccess = editorAccess;
  }

  /**
   * Set recording enabled.
   * @param flag The flag.
   */
  public void setRecordingEnabled(boolean flag) {
    this.recordingEnabled = flag;
  }

  /**
   * Set active.
   * @param flag The flag.
   */
  public void setActive(boolean flag) {
    boolean changed = this.active != flag;
    this.active = flag;
    if (changed) {
      for (WorkspaceListener listener : workspaceListeners) {
        listener.onActiveChanged(flag);
      }
    }
  }

  /**
   * The editor manager of the main editing area (the project's editors), under the name the
   * plug-in workspace uses.
   *
   * @return The editor access.
   */
  public DitaMapEditorManager getMainEditorManager() {
    return editorAccess;
  }

  /**
   * The DITA Maps Manager, under the name the plug-in workspace uses.
   *
   * @return The DITA Maps Manager, <code>null</code> when the session has none.
   */
  public DitaMapEditorManager getDitaMapEditorManager() {
    return ditaMapManager;
  }

  /**
   * The DITA Maps Manager, under the name the editor refresher uses.
   *
   * @return The DITA Maps Manager, <code>null</code> when the session has none.
   */
  public MapEditorManager getMapEditorManager() {
    return ditaMapManager;
  }
  /** The project. */
  public Project project;

  /** Told of the changes of the workspace and of its activation. */
  private final List<WorkspaceListener> workspaceListeners = new CopyOnWriteArrayList<>();

  /**
   * Adds a listener told of the changes of the workspace and of its activation.
   * @param listener The listener.
   */
  @Override
  public void addWorkspaceListener(WorkspaceListener listener) {
    if (listener != null && !workspaceListeners.contains(listener)) {
      workspaceListeners.add(listener);
    }
  }

  /**
   * Removes a workspace listener.
   * @param listener The listener.
   */
  @Override
  public void removeWorkspaceListener(WorkspaceListener listener) {
    workspaceListeners.remove(listener);
  }

  /**
   * @return <code>true</code> while the session is the active one.
   */
  @Override
  public boolean isActive() {
    return active;
  }
}
