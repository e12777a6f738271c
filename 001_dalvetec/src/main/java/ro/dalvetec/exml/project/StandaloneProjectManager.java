package ro.dalvetec.exml.project;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.ProjectLoadListener;
import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;

/**
 * The project manager of the main window: keeps the project the application edits (the one
 * edited when it last closed, null for none) and the editing session the editors of that project
 * work in. It is its own editing state.
 * <p>
 * No project panel is built: the view it hands on shows no project ({@link ProjectViewAdapter})
 * but names the project and its session; the project data names the project (the tools keep
 * their editing state under it), the tree and history of a project panel answer null, and opening
 * or creating a project does nothing.
 */
public class StandaloneProjectManager implements ProjectManager, ProjectEditingState {

  /** The editing session of the project. */
  private final ProjectEditingSession editingSession;

  /**
   * Told when the project URL changes; it stays the same while the application runs, as no
   * project panel opens another.
   */
  private final List<ProjectUrlListener> urlListeners = new CopyOnWriteArrayList<>();

  /** The project file, null while no project is loaded. */
  private final URL projectURL;

  /** The data of the project: names it. */
  private final ProjectData projectData = new ProjectData() {
    @Override
    public URL getURL() {
      return projectURL;
    }
  };

  /** The view of the project: it shows none, but names the project and its session. */
  private final ProjectView projectView = new ProjectViewAdapter() {
    @Override
    public URL getProjectUrl() {
      return projectURL;
    }

    @Override
    public URL getCurrentProjectURL() {
      return projectURL;
    }

    @Override
    public ProjectEditingSession getProjectManager() {
      return editingSession;
    }
  };

  /**
   * @param editingSession The editing session of the project; this manager becomes its project
   *     manager.
   */
  public StandaloneProjectManager(ProjectEditingSession editingSession) {
    this.editingSession = editingSession;
    editingSession.setProjectManager(this);
    // The session's project is the one the view shows: Find in Files searches its files.
    editingSession.project = projectView;
    // The project edited when the application last closed: its editing state goes on.
    this.projectURL = ProjectEditingStateManager.getInstance().getLastProject();
  }

  @Override
  public ProjectTree getProjectTree() {
    return null;
  }

  @Override
  public Project getProject() {
    return editingSession.getProject();
  }

  @Override
  public ProjectView getProjectView() {
    return projectView;
  }

  @Override
  public void removeProjectUrlListener(ProjectUrlListener urlListener) {
    urlListeners.remove(urlListener);
  }

  @Override
  public void addProjectUrlListener(ProjectUrlListener urlListener) {
    if (urlListener != null && !urlListeners.contains(urlListener)) {
      urlListeners.add(urlListener);
    }
  }

  @Override
  public URL getCurrentProject() {
    return projectURL;
  }

  @Override
  public URL getCurrentProjectURL() {
    return projectURL;
  }

  @Override
  public URL getProjectUrl() {
    return projectURL;
  }

  @Override
  public ResourceIndex getResourceIndex() {
    Project project = getProject();
    return project != null ? project.getResourceIndex() : null;
  }

  @Override
  public URL getProjectURL() {
    return projectURL;
  }

  @Override
  public ProjectData getProjectData() {
    return projectData;
  }

  /**
   * A project opens in the project panel, which this build does not hold.
   */
  @Override
  public void openProject() {
    // No project view to open the project in.
  }

  /**
   * A project is created in the project panel, which this build does not hold.
   */
  @Override
  public void createNewProject() {
    // No project view to create the project in.
  }

  @Override
  public FileHistory getProjectHistory() {
    return null;
  }

  @Override
  public URL getProjectURL(Object object) {
    return projectURL;
  }

  /**
   * The options of a project load into the application options, which tell the listener.
   *
   * @see ProjectManager#addProjectLoadListener(ProjectLoadListener)
   */
  @Override
  public void addProjectLoadListener(ProjectLoadListener projectLoadListener) {
    Options.getInstance().addProjectLoadListener(projectLoadListener);
  }

  @Override
  public ProjectEditingState getEditingState() {
    return this;
  }

  @Override
  public ProjectEditingSession getEditingSession() {
    return editingSession;
  }
}
