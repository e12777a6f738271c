package ro.dalvetec.exml.project;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MainFrameComponentsConstants;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.ProjectLoadListener;
import ro.dalvetec.exml.options.projectlevel.ProjectLevelOptionsHelper;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;

/**
 * The project manager of the main window: keeps the project the application edits (the one
 * edited when it last closed, null for none), shown in its Project view
 * ({@link StandaloneProjectView}), and the editing session the editors of that project work in. It
 * is its own editing state. New Project makes a project from a template
 * ({@link ProjectTemplateCreator}), Open Project loads a project file; the project opened last is
 * the one the application starts with.
 */
public class StandaloneProjectManager implements ProjectManager, ProjectEditingState, ProjectOpenHandler {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(StandaloneProjectManager.class.getName());

  /** The editing session of the project. */
  private final ProjectEditingSession editingSession;

  /** Told when the project URL changes: the project closed and the one opened. */
  private final List<ProjectUrlListener> urlListeners = new CopyOnWriteArrayList<>();

  /** The data of the project: names it. */
  private final ProjectData projectData = new ProjectData() {
    @Override
    public URL getURL() {
      return getProjectURL();
    }
  };

  /** The view of the project. */
  private final StandaloneProjectView projectView;

  /**
   * @param editingSession The editing session of the project; this manager becomes its project
   *     manager.
   */
  public StandaloneProjectManager(ProjectEditingSession editingSession) {
    this.editingSession = editingSession;
    editingSession.setProjectManager(this);
    projectView = new StandaloneProjectView(editingSession);
    // The session's project is the one the view shows: Find in Files searches its files.
    editingSession.project = projectView;
    // The options a project may keep: stored at the application level unless set otherwise.
    if (Options.getInstance().getDefaults() != null) {
      ProjectLevelOptionsHelper.applyDefaults(Options.getInstance().getDefaults());
    }
    ProjectLevelOptionsHelper.installListeners(Options.getInstance(), this);
    // The project edited when the application last closed: its editing state goes on.
    URL last = ProjectEditingStateManager.getInstance().getLastProject();
    File lastFile = last != null ? URLUtil.getAbsoluteFileFromFileUrl(last) : null;
    if (lastFile != null && lastFile.isFile()) {
      projectView.loadProject(lastFile, false);
    }
  }

  /**
   * @return The view of the project.
   */
  public StandaloneProjectView getStandaloneProjectView() {
    return projectView;
  }

  @Override
  public ProjectTree getProjectTree() {
    return projectView.getProjectOptions();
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
    return projectView.getCurrentProjectURL();
  }

  @Override
  public URL getCurrentProjectURL() {
    return projectView.getCurrentProjectURL();
  }

  @Override
  public URL getProjectUrl() {
    return projectView.getCurrentProjectURL();
  }

  @Override
  public ResourceIndex getResourceIndex() {
    Project project = getProject();
    return project != null ? project.getResourceIndex() : null;
  }

  @Override
  public URL getProjectURL() {
    return projectView.getCurrentProjectURL();
  }

  @Override
  public ProjectData getProjectData() {
    return projectData;
  }

  /**
   * Asks for a project file and opens it.
   */
  @Override
  public void openProject() {
    URL current = getProjectURL();
    File currentFile = current != null ? URLUtil.getAbsoluteFileFromFileUrl(current) : null;
    JFileChooser chooser = new JFileChooser(currentFile != null ? currentFile.getParentFile() : null);
    chooser.setFileFilter(new FileNameExtensionFilter(I18nSupport.getTranslator().getString("Project_files"), "xpr"));
    if (chooser.showOpenDialog(editingSession.getParentFrame()) == JFileChooser.APPROVE_OPTION) {
      try {
        open(URLUtil.correct(chooser.getSelectedFile()));
        afterProjectOpened();
      } catch (MalformedURLException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  /**
   * Asks for the template, name and folder of a new project, and makes it.
   */
  @Override
  public void createNewProject() {
    URL current = getProjectURL();
    File currentFile = current != null ? URLUtil.getAbsoluteFileFromFileUrl(current) : null;
    NewProjectDialog dialog = new NewProjectDialog(editingSession.getParentFrame(),
        currentFile != null ? currentFile.getParentFile() : null);
    if (dialog.showDialog()) {
      ProjectTemplateCreator.createProject(dialog, this);
    }
  }

  /**
   * Opens a project file, made empty when it does not exist yet.
   *
   * @param url The project file.
   * @param create <code>true</code> to make the project when its file does not exist.
   * @param makeCurrent <code>true</code> to make it the project the application starts with.
   */
  @Override
  public void openProject(URL url, boolean create, boolean makeCurrent) {
    File file = url != null ? URLUtil.getAbsoluteFileFromFileUrl(url) : null;
    if (file == null || (!file.exists() && !create)) {
      return;
    }
    URL old = getProjectURL();
    projectView.loadProject(file);
    URL now = getProjectURL();
    if (now != null && !now.equals(old)) {
      if (makeCurrent) {
        ProjectEditingStateManager.getInstance().setLastProject(now);
      }
      for (ProjectUrlListener listener : urlListeners) {
        if (old != null) {
          listener.onUrlRemoved(old);
        }
        listener.onUrlAdded(now);
      }
    }
  }

  /**
   * Opens an existing project file.
   *
   * @param url The project file.
   */
  @Override
  public void open(URL url) {
    openProject(url, false, true);
  }

  /**
   * Shows the project just opened: its view comes to the front.
   */
  @Override
  public void afterProjectOpened() {
    ApplicationContext context = ApplicationContext.getInstance();
    if (context instanceof SAIDEAccess && projectView.getComponent().getParent() != null) {
      ((SAIDEAccess) context).showDockableView(MainFrameComponentsConstants.PROJECT, true);
    }
  }

  @Override
  public FileHistory getProjectHistory() {
    return null;
  }

  @Override
  public URL getProjectURL(Object object) {
    return getProjectURL();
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
