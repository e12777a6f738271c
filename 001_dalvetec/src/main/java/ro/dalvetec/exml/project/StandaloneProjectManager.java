package ro.dalvetec.exml.project;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.ProjectLoadListener;
import ro.dalvetec.exml.project.resourcecache.index.ProjectResourceIndex;
import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * The project manager of the main window: keeps the project the application edits (the one
 * edited when it last closed, null for none) and the editing session the editors of that project
 * work in. It is its own editing state.
 * <p>
 * No project panel is built: the view it hands on shows no project ({@link ProjectViewAdapter})
 * but names the project and its session, and gives the files the project file lists (the
 * session's project: Find in Files and the spell check search them) and their index (Find
 * Resource searches it); the project data names the
 * project (the tools keep
 * their editing state under it), the tree and history of a project panel answer null, and opening
 * or creating a project does nothing.
 */
public class StandaloneProjectManager implements ProjectManager, ProjectEditingState {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(StandaloneProjectManager.class.getName());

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

    @Override
    public Iterator<URL> collectUrls(boolean recurse, ProgressTrackerInterface progressTracker) {
      return readProjectFiles(recurse, progressTracker).iterator();
    }

    @Override
    public Iterator<URL> collectAllUrls(ProgressTrackerInterface progressTracker) {
      return readProjectFiles(true, progressTracker).iterator();
    }

    /** The index of the project's files, made when first asked for. */
    private ProjectResourceIndex resourceIndex;

    /**
     * @return The index of the project's files (Find Resource searches it); made, and its
     *     indexing started, when first asked for.
     */
    @Override
    public synchronized ResourceIndex getResourceIndex() {
      if (resourceIndex == null) {
        resourceIndex = new ProjectResourceIndex(this);
        resourceIndex.reindex(false);
      }
      return resourceIndex;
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

  /**
   * The files of the project, as its project file lists them in its project tree: the
   * <code>file</code> items, and with <code>recurse</code> the files inside the linked folders
   * (<code>folder</code> items with a <code>path</code>); the items of logical folders count as
   * the project's own. Locations are relative to the project file.
   *
   * @param recurse <code>true</code> to take the files inside the linked folders too.
   * @param progressTracker Told of the progress; a cancel from it ends the reading.
   * @return The URLs of the files, none when no project is loaded or its file cannot be read.
   */
  private List<URL> readProjectFiles(boolean recurse, ProgressTrackerInterface progressTracker) {
    List<URL> files = new ArrayList<>();
    if (projectURL != null) {
      try {
        Document document = ParserCreator.newDocumentBuilder().parse(projectURL.toExternalForm());
        Element project = ProjectDocumentParser.getProjectElement(document);
        NodeList trees = project != null ? project.getElementsByTagName("projectTree") : null;
        if (trees != null && trees.getLength() > 0) {
          collectFiles((Element) trees.item(0), recurse, progressTracker, files);
        }
      } catch (IOException | SAXException | ParserConfigurationException e) {
        logger.warn(e.getMessage(), e);
      }
    }
    return files;
  }

  /**
   * Adds the files of the items under an element of the project tree.
   *
   * @param parent The element.
   * @param recurse <code>true</code> to take the files inside the linked folders too.
   * @param progressTracker Told of the progress; a cancel from it ends the reading.
   * @param files Where the files are added.
   * @throws MalformedURLException If an item's location is no URL.
   */
  private void collectFiles(Element parent, boolean recurse, ProgressTrackerInterface progressTracker,
      List<URL> files) throws MalformedURLException {
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (progressTracker != null && progressTracker.isCanceled()) {
        return;
      }
      if (child instanceof Element) {
        Element item = (Element) child;
        if ("file".equals(item.getNodeName())) {
          files.add(new URL(projectURL, item.getAttribute("name")));
        } else if ("folder".equals(item.getNodeName())) {
          if (item.hasAttribute("path")) {
            URL folder = new URL(projectURL, item.getAttribute("path"));
            File dir = recurse ? URLUtil.getAbsoluteFileFromFileUrl(folder) : null;
            if (dir != null) {
              for (Iterator<File> it = new FileTreeIterator(dir, f -> !f.isHidden()); it.hasNext();) {
                File file = it.next();
                if (file.isFile()) {
                  files.add(URLUtil.correct(file));
                }
              }
            }
          } else {
            collectFiles(item, recurse, progressTracker, files);
          }
        }
      }
    }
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
