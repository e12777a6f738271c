package ro.dalvetec.exml.project;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import ro.dalvetec.azcheck.ui.spellcheck.ValidationModel;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.controllers.EditorController;
import ro.dalvetec.exml.controllers.FindReplaceListener;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.newfile.NewFileDialog;
import ro.dalvetec.exml.editor.newfile.NewFileRequest;
import ro.dalvetec.exml.editor.pagetext.formatandindent.Formatter;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.projectlevel.ProjectLevelOptionList;
import ro.dalvetec.exml.options.projectlevel.ProjectLevelSettingsPane;
import ro.dalvetec.exml.options.projectlevel.StorageLevelOption;
import ro.dalvetec.exml.project.actions.AddEditedFileAction;
import ro.dalvetec.exml.project.actions.NewFileAction;
import ro.dalvetec.exml.project.actions.NewFolderAction;
import ro.dalvetec.exml.project.actions.OpenInSvnClientAction;
import ro.dalvetec.exml.project.actions.ProjectAction;
import ro.dalvetec.exml.project.actions.PropertiesAction;
import ro.dalvetec.exml.project.actions.RefreshAction;
import ro.dalvetec.exml.project.actions.ShowFullPathAction;
import ro.dalvetec.exml.project.actions.TerminalAction;
import ro.dalvetec.exml.project.actions.TransformWithAction;
import ro.dalvetec.exml.project.actions.WsdlSoapAnalyserAction;
import ro.dalvetec.exml.project.applyallquickfixes.ApplyAllQuickFixesAction;
import ro.dalvetec.exml.project.resourcecache.core.ResourceCache;
import ro.dalvetec.exml.project.resourcecache.index.ProjectResourceIndex;
import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;
import ro.dalvetec.exml.project.schema.SchemaAssociationInfo;
import ro.dalvetec.exml.project.validation.CanceledException;
import ro.dalvetec.exml.project.validation.DefaultFilesValidator;
import ro.dalvetec.exml.project.validation.ErrorListener2;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectChangeListener;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectPopupMenuCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectRendererCustomizer;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.options.DefaultOptions;
import ro.dalvetec.options.SerializationUtil;
import ro.dalvetec.ui.action.ActionSupport;
import ro.dalvetec.ui.application.action.ContextAction;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * The Project view of the main window: the project file (<code>.xpr</code>) the application edits,
 * shown as a tree ({@link ProjectTree} over {@link ProjectTreeModel}): its files, its logical
 * folders and the folders on disk linked to it. The toolbar and the contextual menu of the tree add
 * files and folders, make new ones, open a file (a double click too), validate the files and edit
 * the options the project keeps. The project file is written each time the project changes.
 * <p>
 * In the project file the items keep their locations relative to it; in the tree they are
 * absolute.
 */
public class StandaloneProjectView extends ProjectViewAdapter {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(StandaloneProjectView.class.getName());

  /** The translator of the messages. */
  private static final Translator messages = I18nSupport.getTranslator();

  /** Selection flag: one node is selected. */
  static final int SINGLE = 0x40;
  /** Selection flag: the project itself. */
  static final int ROOT = 1;
  /** Selection flag: a file of the project. */
  static final int FILE = 2;
  /** Selection flag: a logical folder. */
  static final int LOGICAL_FOLDER = 4;
  /** Selection flag: a file inside a linked folder. */
  static final int DISK_FILE = 8;
  /** Selection flag: a folder linked to the project. */
  static final int LINKED_FOLDER = 0x10;
  /** Selection flag: a folder inside a linked folder. */
  static final int DISK_FOLDER = 0x20;

  /** The editing session of the project. */
  private final ProjectEditingSession editingSession;

  /** The component of the view: its toolbar above the tree. */
  private final JPanel component = new JPanel(new BorderLayout());

  /** Tells what the view shows: the project file, or that there is no project. */
  private final JLabel statusLabel = new JLabel();

  /** The tree. */
  private final ProjectTree tree;

  /** The actions of the view, in the order of the contextual menu; <code>null</code> separates. */
  private final List<Action> actions = new ArrayList<>();

  /** The project file, <code>null</code> while no project is loaded. */
  private URL projectUrl;

  /** The parsed project file. */
  private Document projectDocument;

  /** The model of the tree, <code>null</code> while no project is loaded. */
  private ProjectTreeModel treeModel;

  /** Told when the project changes. */
  private final List<ProjectChangeListener> changeListeners = new CopyOnWriteArrayList<>();

  /** The customizers of the contextual menu. */
  private final List<ProjectPopupMenuCustomizer> popupCustomizers = new CopyOnWriteArrayList<>();

  /** The customizers of the renderer. */
  private final List<ProjectRendererCustomizer> rendererCustomizers = new CopyOnWriteArrayList<>();

  /** The find listener of the view. */
  private FindReplaceListener controller;

  /** The validation model of the view. */
  private ValidationModel validationModel;

  /** The formatter of the view's files. */
  private Formatter formatter;

  /** The index of the project's files, made when first asked for. */
  private ProjectResourceIndex resourceIndex;
  /**
   * When the project file was last read or written by the view: a later change on disk (another
   * program, a checkout) is read again.
   */
  private volatile long projectFileStamp;

  /** <code>true</code> while the project may be changed. */
  private boolean editable = true;

  /**
   * Constructor.
   *
   * @param editingSession The editing session of the project.
   */
  public StandaloneProjectView(ProjectEditingSession editingSession) {
    this.editingSession = editingSession;
    tree = new ProjectTree(this);
    tree.setRootVisible(true);
    tree.setShowsRootHandles(true);
    tree.setModel(null);
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
          URL url = getSelectedUrl();
          File file = url != null ? URLUtil.getAbsoluteFileFromFileUrl(url) : null;
          if (url != null && (file == null || file.isFile())) {
            openUrl(url);
          }
        }
      }

      @Override
      public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
          showPopup(e);
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        mousePressed(e);
      }
    });
    createActions();
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    for (Action action : new Action[] {actions.get(0), actions.get(1), actions.get(2), actions.get(3), null,
        getAction(null, "Validate"), getAction(null, "Project_options")}) {
      if (action == null) {
        toolbar.addSeparator();
      } else {
        toolbar.add(action).setHideActionText(false);
      }
    }
    component.add(toolbar, BorderLayout.NORTH);
    component.add(new JScrollPane(tree), BorderLayout.CENTER);
    component.add(statusLabel, BorderLayout.SOUTH);
    showProjectState();
  }

  /**
   * Makes the actions of the view.
   */
  private void createActions() {
    actions.add(new ViewAction("Open", () -> {
      for (URL url : getSelectedFileUrls()) {
        openUrl(url);
      }
    }, flags -> (flags & (FILE | DISK_FILE)) != 0));
    actions.add(new ViewAction("Add_files", this::chooseFilesToAdd, flags -> isLoaded()));
    actions.add(new ViewAction("Add_folder", this::chooseFolderToAdd, flags -> isLoaded()));
    actions.add(new ViewAction("Remove_from_project", this::removeSelection,
        flags -> (flags & (FILE | LOGICAL_FOLDER | LINKED_FOLDER)) != 0 && (flags & (ROOT | DISK_FILE | DISK_FOLDER)) == 0));
    actions.add(null);
    actions.add(new NewFileAction(this));
    actions.add(new NewFolderAction(this));
    actions.add(new AddEditedFileAction(this));
    actions.add(null);
    actions.add(new RefreshAction(this));
    actions.add(new ShowFullPathAction(this));
    actions.add(new PropertiesAction(this));
    actions.add(null);
    actions.add(new ViewAction("Validate", this::validateSelection, flags -> isLoaded()));
    actions.add(new ApplyAllQuickFixesAction(this));
    actions.add(new TransformWithAction(this));
    actions.add(new OpenInSvnClientAction(this));
    actions.add(new TerminalAction(this));
    actions.add(new WsdlSoapAnalyserAction(this, getParentFrame()));
    actions.add(null);
    actions.add(new ViewAction("Project_options", this::showProjectOptions, flags -> isLoaded()));
  }

  /**
   * @return The window of the view's dialogs, may be <code>null</code>.
   */
  private Frame getParentFrame() {
    return editingSession != null ? editingSession.getParentFrame() : null;
  }

  /**
   * An action of the view, enabled by what the selection holds.
   */
  private final class ViewAction extends ProjectAction {
    /** What the action does. */
    private final transient Runnable work;

    /** Tells, from the selection flags, whether the action applies. */
    private final transient java.util.function.IntPredicate applicable;

    /**
     * @param key The key of the action, its name translated.
     * @param work What the action does.
     * @param applicable Tells, from the selection flags, whether the action applies.
     */
    ViewAction(String key, Runnable work, java.util.function.IntPredicate applicable) {
      super(StandaloneProjectView.this, key, messages.getString(key), null, null, true);
      this.work = work;
      this.applicable = applicable;
    }

    @Override
    protected void performAction(ActionEvent e) {
      work.run();
    }

    @Override
    public boolean isApplicable(int flags) {
      return applicable.test(flags);
    }
  }

  /**
   * @return The component of the view.
   */
  public JComponent getComponent() {
    return component;
  }

  /**
   * Shows the contextual menu of the selection.
   *
   * @param e The mouse event.
   */
  private void showPopup(MouseEvent e) {
    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
    if (path != null && !tree.isPathSelected(path)) {
      tree.setSelectionPath(path);
    }
    selectRows(e.getX(), e.getY());
  }

  /**
   * Shows, at a place of the tree, the contextual menu of the selected nodes: the actions of the
   * view, each enabled when it applies to the selection.
   *
   * @param x The x coordinate in the tree.
   * @param y The y coordinate in the tree.
   */
  @Override
  public void selectRows(int x, int y) {
    JPopupMenu menu = createPopupMenu();
    menu.show(tree, x, y);
  }

  /**
   * @return The contextual menu of the selected nodes.
   */
  JPopupMenu createPopupMenu() {
    int flags = getItemCount();
    JPopupMenu menu = new JPopupMenu();
    for (Action action : actions) {
      if (action == null) {
        if (menu.getComponentCount() > 0) {
          menu.addSeparator();
        }
      } else {
        action.setEnabled(!(action instanceof ProjectAction) || ((ProjectAction) action).isApplicable(flags));
        menu.add(action);
      }
    }
    return menu;
  }

  /**
   * @return The actions of the view, in the order of the contextual menu (<code>null</code>
   *     separates).
   */
  public List<Action> getActions() {
    return Collections.unmodifiableList(actions);
  }

  /**
   * @param menuID Not used: the view's actions have unique keys.
   * @param menuItemID The key of an action.
   * @return The action of the view with the key, <code>null</code> when none has it.
   */
  @Override
  public AbstractAction getAction(String menuID, String menuItemID) {
    for (Action action : actions) {
      if (action != null && menuItemID != null
          && (menuItemID.equals(action.getValue(Action.ACTION_COMMAND_KEY)) || menuItemID.equals(action.getValue(Action.NAME)))) {
        return (AbstractAction) action;
      }
    }
    return null;
  }

  @Override
  public ActionSupport getActionSupport() {
    return tree.getActionSupport();
  }

  // ------------------------------------------------------------------ the project file

  /**
   * Loads a project in the view; an empty project is made in a file that does not exist yet.
   *
   * @param projectFile The project file.
   */
  @Override
  public void loadProject(File projectFile) {
    loadProject(projectFile, true);
  }

  /**
   * Loads a project in the view; an empty project is made in a file that does not exist yet (or
   * is empty).
   *
   * @param projectFile The project file.
   * @param tellErrors <code>true</code> to show the user why the project cannot be read;
   *     <code>false</code> only logs it (the project read again when the application starts).
   */
  public void loadProject(File projectFile, boolean tellErrors) {
    URL oldUrl = projectUrl;
    try {
      URL url = URLUtil.correct(projectFile);
      Document document;
      boolean newFile = !projectFile.exists() || projectFile.length() == 0;
      if (!newFile) {
        document = ParserCreator.newDocumentBuilder().parse(projectFile);
      } else {
        document = createEmptyProject(projectFile.getName());
      }
      Element project = ProjectDocumentParser.getProjectElement(document);
      if (project == null) {
        throw new IOException(projectFile + ": " + messages.getString("Not_a_project_file"));
      }
      Element treeElement = firstChild(project, "projectTree");
      if (treeElement == null) {
        treeElement = document.createElement("projectTree");
        treeElement.setAttribute("name", projectFile.getName());
        project.appendChild(treeElement);
      }
      resolveLocations(treeElement, url, true);
      if (!url.equals(projectUrl)) {
        // Another project: its own index. The same project read again keeps its index.
        resourceIndex = null;
      }
      projectUrl = url;
      projectDocument = document;
      projectFileStamp = projectFile.lastModified();
      treeModel = new ProjectTreeModel(treeElement) {
        /**
         * A node renamed in the tree (or by {@link #renameItem}): the project file follows it.
         */
        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
          super.valueForPathChanged(path, newValue);
          notifyChanges();
        }
      };
      tree.setModel(treeModel);
      tree.expandRow(0);
      if (newFile) {
        saveProject();
      }
      loadProjectOptions(project);
    } catch (IOException | SAXException | ParserConfigurationException e) {
      logger.warn(e.getMessage(), e);
      ApplicationContext context = ApplicationContext.getInstance();
      if (context != null && tellErrors) {
        context.showErrorMessage(messages.getString("Cannot_open_project") + " " + e.getMessage());
      }
    }
    showProjectState();
    if (oldUrl == null ? projectUrl != null : !oldUrl.equals(projectUrl)) {
      for (ProjectChangeListener listener : changeListeners) {
        listener.projectChanged(oldUrl, projectUrl);
      }
    }
  }

  /**
   * Reads the options the project keeps (the <code>options</code> of its <code>meta</code>) over
   * the application's options.
   *
   * @param project The project element.
   */
  private static void loadProjectOptions(Element project) {
    Element meta = firstChild(project, "meta");
    Element options = meta != null ? firstChild(meta, "options") : null;
    if (options != null && options.getFirstChild() != null) {
      try {
        Options.getInstance().loadProjectOptions(options, messages, null, null);
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  /**
   * @param name The name of the project file.
   * @return The content of a new project: the folder of the project file, linked.
   * @throws ParserConfigurationException When no document can be made.
   */
  private static Document createEmptyProject(String name) throws ParserConfigurationException {
    Document document = ParserCreator.newDocumentBuilder().newDocument();
    Element project = document.createElement("project");
    document.appendChild(project);
    Element meta = document.createElement("meta");
    Element filters = document.createElement("filters");
    filters.setAttribute("directoryPatterns", "");
    filters.setAttribute("filePatterns", "");
    filters.setAttribute("positiveFilePatterns", "");
    filters.setAttribute("showHiddenFiles", "false");
    meta.appendChild(filters);
    meta.appendChild(document.createElement("options"));
    project.appendChild(meta);
    Element treeElement = document.createElement("projectTree");
    treeElement.setAttribute("name", name);
    Element folder = document.createElement("folder");
    folder.setAttribute("path", ".");
    treeElement.appendChild(folder);
    project.appendChild(treeElement);
    return document;
  }

  /**
   * @param parent An element.
   * @param name A name.
   * @return The first child element with the name, <code>null</code> when none.
   */
  private static Element firstChild(Element parent, String name) {
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element && name.equals(child.getNodeName())) {
        return (Element) child;
      }
    }
    return null;
  }

  /**
   * Makes the locations of the items under an element absolute, or relative to the project file.
   *
   * @param parent The element.
   * @param base The project file.
   * @param absolute <code>true</code> to make them absolute, <code>false</code> relative.
   * @throws MalformedURLException When a location is no URL.
   */
  private static void resolveLocations(Element parent, URL base, boolean absolute) throws MalformedURLException {
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element) {
        Element item = (Element) child;
        String attribute = "file".equals(item.getNodeName()) ? "name" : "folder".equals(item.getNodeName()) ? "path" : null;
        if (attribute != null && item.hasAttribute(attribute)) {
          String location = item.getAttribute(attribute);
          if (absolute) {
            String resolved = new URL(base, location).toExternalForm();
            // A folder's location ends with its separator.
            item.setAttribute(attribute, "folder".equals(item.getNodeName()) && !resolved.endsWith("/")
                ? resolved + "/" : resolved);
          } else {
            String relative = URLUtil.makeRelative(base, new URL(location));
            item.setAttribute(attribute, "folder".equals(item.getNodeName())
                && (relative.isEmpty() || ".".equals(relative) || "./".equals(relative)) ? "." : relative);
          }
        }
        if ("folder".equals(item.getNodeName()) && !item.hasAttribute("path")) {
          resolveLocations(item, base, absolute);
        }
      }
    }
  }

  /**
   * Writes the project file.
   */
  private void saveProject() {
    if (projectUrl == null || projectDocument == null) {
      return;
    }
    File file = URLUtil.getAbsoluteFileFromFileUrl(projectUrl);
    if (file == null) {
      return;
    }
    try {
      writeProjectOptions(ProjectDocumentParser.getProjectElement(projectDocument));
      Document copy = (Document) projectDocument.cloneNode(true);
      Element project = ProjectDocumentParser.getProjectElement(copy);
      Element treeElement = project != null ? firstChild(project, "projectTree") : null;
      if (treeElement != null) {
        resolveLocations(treeElement, projectUrl, false);
      }
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      if (file.getParentFile() != null) {
        file.getParentFile().mkdirs();
      }
      try (OutputStream out = new FileOutputStream(file)) {
        transformer.transform(new DOMSource(copy), new StreamResult(out));
      }
      projectFileStamp = file.lastModified();
    } catch (IOException | TransformerException e) {
      logger.warn(e.getMessage(), e);
      ApplicationContext context = ApplicationContext.getInstance();
      if (context != null) {
        context.showErrorMessage(e.getMessage());
      }
    }
  }

  /**
   * Writes the values of the options kept at the project level (those whose storage flag of
   * {@link ProjectLevelOptionList} is on) into the options of the project file's
   * <code>meta</code>, beside the other options it holds; they are read back when the project is
   * loaded.
   *
   * @param project The project element.
   * @throws IOException When the options cannot be written.
   */
  private static void writeProjectOptions(Element project) throws IOException {
    if (project == null) {
      return;
    }
    Options options = Options.getInstance();
    Map<String, Object> kept = new LinkedHashMap<>();
    for (StorageLevelOption option : ProjectLevelOptionList.getOptions()) {
      if (options.getBooleanProperty(option.getStorageKey())) {
        Object value = options.getObject(option.getKey(), Object.class);
        if (value != null && SerializationUtil.isSerializableValue(value)) {
          kept.put(option.getKey(), value);
        }
      }
    }
    Document document = project.getOwnerDocument();
    Element meta = firstChild(project, "meta");
    Element optionsElement = meta != null ? firstChild(meta, "options") : null;
    if (kept.isEmpty() && optionsElement == null) {
      return;
    }
    if (meta == null) {
      meta = document.createElement("meta");
      project.insertBefore(meta, project.getFirstChild());
    }
    if (optionsElement == null) {
      optionsElement = document.createElement("options");
      meta.appendChild(optionsElement);
    }
    // The project's other options stay as they are.
    DefaultOptions projectOptions = new DefaultOptions(false, null);
    for (Node child = optionsElement.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        projectOptions.load(optionsElement);
        break;
      }
    }
    for (Map.Entry<String, Object> entry : kept.entrySet()) {
      projectOptions.putObject(entry.getKey(), entry.getValue());
    }
    ByteArrayOutputStream written = new ByteArrayOutputStream();
    projectOptions.store(written);
    try {
      Element serialized = ParserCreator.newDocumentBuilder()
          .parse(new ByteArrayInputStream(written.toByteArray())).getDocumentElement();
      while (optionsElement.getFirstChild() != null) {
        optionsElement.removeChild(optionsElement.getFirstChild());
      }
      for (Node child = serialized.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child.getNodeType() == Node.ELEMENT_NODE) {
          optionsElement.appendChild(document.importNode(child, true));
        }
      }
    } catch (SAXException | ParserConfigurationException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * Shows the name of the project below the tree, or that there is none.
   */
  private void showProjectState() {
    statusLabel.setText(projectUrl != null
        ? URLUtil.uncorrect(URLUtil.getAbsoluteFileFromFileUrl(projectUrl) != null
            ? URLUtil.getAbsoluteFileFromFileUrl(projectUrl).getPath() : projectUrl.toExternalForm())
        : messages.getString("No_project_loaded"));
  }

  @Override
  public void reloadProject() {
    File file = projectUrl != null ? URLUtil.getAbsoluteFileFromFileUrl(projectUrl) : null;
    if (file != null) {
      loadProject(file);
      if (resourceIndex != null) {
        resourceIndex.reindex(false);
      }
    }
  }

  /**
   * Reads the project file again when it changed on disk since the view read or wrote it; the
   * view follows it on the event thread.
   *
   * @return The tree of the project as the file now has it, <code>null</code> when the file did
   *     not change (or cannot be read).
   */
  private ProjectTreeModel readChangedProjectFile() {
    URL url = projectUrl;
    File file = url != null ? URLUtil.getAbsoluteFileFromFileUrl(url) : null;
    if (file == null || !file.isFile() || file.lastModified() == projectFileStamp) {
      return null;
    }
    try {
      Document document = ParserCreator.newDocumentBuilder().parse(file);
      Element project = ProjectDocumentParser.getProjectElement(document);
      Element treeElement = project != null ? firstChild(project, "projectTree") : null;
      if (treeElement == null) {
        return null;
      }
      resolveLocations(treeElement, url, true);
      // Read once: the view reads it again (with its options) on the event thread.
      projectFileStamp = file.lastModified();
      SwingUtilities.invokeLater(this::reloadProject);
      return new ProjectTreeModel(treeElement);
    } catch (IOException | SAXException | ParserConfigurationException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  @Override
  public boolean isLoaded() {
    return projectUrl != null && treeModel != null;
  }

  @Override
  public URL getCurrentProjectURL() {
    return projectUrl;
  }

  /**
   * @return The name of the project file, <code>null</code> when no project is loaded.
   */
  @Override
  public String getProjectName() {
    return projectUrl != null ? URLUtil.uncorrect(URLUtil.extractFileName(projectUrl)) : null;
  }

  /**
   * @return The folder of the project file, <code>null</code> when no project is loaded.
   */
  @Override
  public URL getBaseUrl() {
    try {
      return projectUrl != null ? URLUtil.getParentURL(projectUrl) : null;
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * @param file A file.
   * @return <code>true</code> when it is the project file.
   */
  @Override
  public boolean isProjectFile(File file) {
    File projectFile = projectUrl != null ? URLUtil.getAbsoluteFileFromFileUrl(projectUrl) : null;
    return file != null && projectFile != null && file.getAbsoluteFile().equals(projectFile.getAbsoluteFile());
  }

  /**
   * Closes the project: the view shows none.
   */
  @Override
  public void resetProject() {
    URL oldUrl = projectUrl;
    projectUrl = null;
    projectDocument = null;
    treeModel = null;
    resourceIndex = null;
    tree.setModel(null);
    showProjectState();
    for (ProjectChangeListener listener : changeListeners) {
      listener.projectChanged(oldUrl, null);
    }
  }

  /**
   * The project changed: it is written, the tree shown again, the listeners told.
   *
   * @param modified <code>true</code> when the project changed.
   */
  @Override
  public void setModified(boolean modified) {
    if (modified) {
      saveProject();
      if (resourceIndex != null) {
        resourceIndex.reindex(false);
      }
    }
  }

  @Override
  public void fireProjectChanged() {
    for (ProjectChangeListener listener : changeListeners) {
      listener.projectChanged(projectUrl, projectUrl);
    }
  }

  @Override
  public void notifyChanges() {
    setModified(true);
    rebuildTree();
    fireProjectChanged();
  }

  @Override
  public ProjectTreeModel getProjectTreeModel() {
    return treeModel;
  }

  /**
   * @return The tree of the view.
   */
  @Override
  public ProjectTree getProjectOptions() {
    return tree;
  }

  /**
   * @return The action that shows the contextual menu of the selection.
   */
  @Override
  public ContextAction getPopupMenuActions() {
    return new PopupAction();
  }

  /**
   * Shows the contextual menu of the selection, below the selected node.
   */
  private final class PopupAction extends AbstractAction implements ContextAction {
    /**
     * Constructor.
     */
    PopupAction() {
      super(messages.getString("Project"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      tree.execute();
    }

    @Override
    public String getTag() {
      return "Project";
    }
  }

  @Override
  public ProjectEditingSession getProjectManager() {
    return editingSession;
  }

  // ------------------------------------------------------------------ the selection

  @Override
  public Object getSelectedObject() {
    TreePath path = tree.getSelectionPath();
    return path != null ? path.getLastPathComponent() : null;
  }

  @Override
  public Object[] getSelectedObjects() {
    TreePath[] paths = tree.getSelectionPaths();
    if (paths == null) {
      return new Object[0];
    }
    Object[] selected = new Object[paths.length];
    for (int i = 0; i < paths.length; i++) {
      selected[i] = paths[i].getLastPathComponent();
    }
    return selected;
  }

  /**
   * @param node A node of the tree.
   * @return The selection flag of the node.
   */
  private int flagOf(Object node) {
    if (treeModel != null && node == treeModel.getRoot()) {
      return ROOT;
    }
    if (node instanceof Element) {
      Element element = (Element) node;
      if ("file".equals(element.getNodeName())) {
        return FILE;
      }
      return element.hasAttribute("path") ? LINKED_FOLDER : LOGICAL_FOLDER;
    }
    if (node instanceof ProjectItem) {
      File file = ((ProjectItem) node).getFile();
      return file != null && file.isDirectory() ? DISK_FOLDER : DISK_FILE;
    }
    return 0;
  }

  /**
   * @return The flags of what the selection holds (the flags the actions' applicability reads):
   *     {@link #SINGLE} for one selected node, with the kind of each selected node.
   */
  @Override
  public int getItemCount() {
    Object[] selected = getSelectedObjects();
    int flags = selected.length == 1 ? SINGLE : 0;
    for (Object node : selected) {
      flags |= flagOf(node);
    }
    return flags;
  }

  /**
   * @param node A node of the tree.
   * @return The location of its file or folder, <code>null</code> for a logical folder or the
   *     project.
   */
  private URL urlOf(Object node) {
    if (treeModel != null && node == treeModel.getRoot()) {
      return projectUrl;
    }
    File file = ProjectNodeUtil.getFile(node);
    if (file != null) {
      try {
        return URLUtil.correct(file);
      } catch (MalformedURLException e) {
        return null;
      }
    }
    if (node instanceof Element && "file".equals(((Element) node).getNodeName())) {
      try {
        return new URL(((Element) node).getAttribute("name"));
      } catch (MalformedURLException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * @return The location of the first selected node (the actions of the view act on it), the
   *     project file when nothing is selected, <code>null</code> when the selected node has no
   *     location (a logical folder) or no project is loaded.
   */
  @Override
  public URL getProjectUrl() {
    return tree.isSelectionEmpty() ? projectUrl : getSelectedUrl();
  }

  @Override
  public URL getSelectedUrl() {
    for (Object node : getSelectedObjects()) {
      URL url = urlOf(node);
      if (url != null) {
        return url;
      }
    }
    return null;
  }

  /**
   * @return The locations of the selected files.
   */
  private List<URL> getSelectedFileUrls() {
    List<URL> urls = new ArrayList<>();
    for (Object node : getSelectedObjects()) {
      int flag = flagOf(node);
      URL url = (flag & (FILE | DISK_FILE)) != 0 ? urlOf(node) : null;
      if (url != null) {
        urls.add(url);
      }
    }
    return urls;
  }

  @Override
  public File[] getSelectedFiles() {
    List<File> files = new ArrayList<>();
    for (Object node : getSelectedObjects()) {
      File file = ProjectNodeUtil.getFile(node);
      if (file != null) {
        files.add(file);
      }
    }
    return files.toArray(new File[0]);
  }

  @Override
  public void clearSelection() {
    tree.clearSelection();
  }

  @Override
  public void setEditable(boolean editable) {
    this.editable = editable;
    tree.setEditable(editable);
  }

  // ------------------------------------------------------------------ the files of the project

  /**
   * Collects the files under a node.
   *
   * @param model The tree the node is in.
   * @param node The node.
   * @param recurse <code>true</code> to go into the folders on disk.
   * @param progressTracker Told of the progress; a cancel ends the collecting.
   * @param urls Gets the locations.
   */
  private void collect(ProjectTreeModel model, Object node, boolean recurse, ProgressTrackerInterface progressTracker,
      Set<URL> urls) {
    if (progressTracker != null && progressTracker.isCanceled()) {
      return;
    }
    int flag = node == model.getRoot() ? ROOT : flagOf(node);
    if ((flag & (FILE | DISK_FILE)) != 0) {
      URL url = urlOf(node);
      if (url != null) {
        urls.add(url);
      }
    } else if ((flag & (ROOT | LOGICAL_FOLDER)) != 0 || recurse) {
      for (Object child : model.getChildren(node)) {
        collect(model, child, recurse, progressTracker, urls);
      }
    }
  }

  /**
   * Collects the files of a node of the view's tree.
   *
   * @param node The node.
   * @param recurse <code>true</code> to go into the folders on disk.
   * @param progressTracker Told of the progress; a cancel ends the collecting.
   * @param urls Gets the locations.
   */
  private void collect(Object node, boolean recurse, ProgressTrackerInterface progressTracker, Set<URL> urls) {
    ProjectTreeModel model = treeModel;
    if (model != null) {
      collect(model, node, recurse, progressTracker, urls);
    }
  }

  /**
   * The files of the project, as its file has them when it changed on disk.
   */
  @Override
  public Iterator<URL> collectUrls(boolean recurse, ProgressTrackerInterface progressTracker) {
    Set<URL> urls = new LinkedHashSet<>();
    ProjectTreeModel model = readChangedProjectFile();
    if (model == null) {
      model = treeModel;
    }
    if (model != null) {
      collect(model, model.getRoot(), recurse, progressTracker, urls);
    }
    return urls.iterator();
  }

  @Override
  public Iterator<URL> collectAllUrls(ProgressTrackerInterface progressTracker) {
    return collectUrls(true, progressTracker);
  }

  @Override
  public List<URL> getAllUrls() {
    List<URL> urls = new ArrayList<>();
    collectAllUrls(null).forEachRemaining(urls::add);
    return urls;
  }

  @Override
  public Iterator<URL> collectSelectedUrls(boolean recurse, ProgressTrackerInterface progressTracker) {
    Set<URL> urls = new LinkedHashSet<>();
    for (Object node : getSelectedObjects()) {
      collect(node, recurse, progressTracker, urls);
    }
    return urls.iterator();
  }

  /**
   * @return The files of the selected nodes, with those of the folders (on disk too).
   */
  @Override
  public Iterator<URL> collectUrlsForScope(DropPosition position, ProgressTrackerInterface progressTracker) {
    return collectSelectedUrls(true, progressTracker);
  }

  @Override
  public Iterator<URL> collectUrlsFromElement(Element element, DropPosition position, boolean recurse,
      boolean unused, ProgressTrackerInterface progressTracker) {
    Set<URL> urls = new LinkedHashSet<>();
    collect(element, recurse, progressTracker, urls);
    return urls.iterator();
  }

  @Override
  public Iterator<URL> collectUrlsFromDirectory(File directory, DropPosition position, boolean recurse,
      ProgressTrackerInterface progressTracker) {
    Set<URL> urls = new LinkedHashSet<>();
    collect(new ProjectTreeModel.FileItem(directory), true, progressTracker, urls);
    if (!recurse) {
      urls.removeIf(url -> {
        File file = URLUtil.getAbsoluteFileFromFileUrl(url);
        return file == null || !directory.equals(file.getParentFile());
      });
    }
    return urls.iterator();
  }

  @Override
  public List getProjectItems() {
    return treeModel != null ? treeModel.getChildren(treeModel.getRoot()) : Collections.emptyList();
  }

  @Override
  public URL[] getItemUrls() {
    List<URL> urls = new ArrayList<>();
    for (Object item : getProjectItems()) {
      URL url = urlOf(item);
      if (url != null) {
        urls.add(url);
      }
    }
    return urls.toArray(new URL[0]);
  }

  @Override
  public File[] getItemFiles() {
    List<File> files = new ArrayList<>();
    for (Object item : getProjectItems()) {
      File file = ProjectNodeUtil.getFile(item);
      if (file != null) {
        files.add(file);
      }
    }
    return files.toArray(new File[0]);
  }

  /**
   * @param item The location of a file, as text.
   * @return <code>true</code> when the project holds the file.
   */
  @Override
  public boolean hasItem(String item) {
    if (item == null) {
      return false;
    }
    for (URL url : getAllUrls()) {
      if (item.equals(url.toExternalForm())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int countItems(TreePath[] paths, boolean recurse) {
    Set<URL> urls = new LinkedHashSet<>();
    if (paths != null) {
      for (TreePath path : paths) {
        collect(path.getLastPathComponent(), recurse, null, urls);
      }
    }
    return urls.size();
  }

  /**
   * @return The files of the folders of the project marked as its main files, empty when none is.
   */
  @Override
  public List<URL> getMasterFiles() {
    List<URL> urls = new ArrayList<>();
    if (treeModel != null) {
      for (Object child : treeModel.getChildren(treeModel.getRoot())) {
        if (child instanceof Element && ((Element) child).hasAttribute("masterFiles")) {
          Set<URL> found = new LinkedHashSet<>();
          collect(child, true, null, found);
          urls.addAll(found);
        }
      }
    }
    return urls;
  }

  @Override
  public synchronized ResourceIndex getResourceIndex() {
    if (resourceIndex == null && isLoaded()) {
      resourceIndex = new ProjectResourceIndex(this);
      resourceIndex.reindex(false);
    }
    return resourceIndex;
  }

  /**
   * @return <code>null</code>: the project keeps no cache of its resources besides its index.
   */
  @Override
  public ResourceCache getResourceCache() {
    return null;
  }

  // ------------------------------------------------------------------ changing the project

  /**
   * @param parentPath A path of the tree, <code>null</code> for the project.
   * @return The element the new items go into: the last logical folder on the path, the project
   *     for none.
   */
  private Element containerOf(TreePath parentPath) {
    if (parentPath != null) {
      for (TreePath path = parentPath; path != null; path = path.getParentPath()) {
        int flag = flagOf(path.getLastPathComponent());
        if ((flag & (ROOT | LOGICAL_FOLDER)) != 0) {
          return (Element) path.getLastPathComponent();
        }
      }
    }
    return treeModel != null ? (Element) treeModel.getRoot() : null;
  }

  /**
   * @param container An element of the project.
   * @param url A location.
   * @return <code>true</code> when the element has an item with the location.
   */
  private static boolean holds(Element container, String url) {
    for (Node child = container.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element
          && (url.equals(((Element) child).getAttribute("name")) || url.equals(((Element) child).getAttribute("path")))) {
        return true;
      }
    }
    return false;
  }

  @Override
  public List<Node> createNodesForFiles(List<File> files, TreePath parentPath) {
    List<Node> created = new ArrayList<>();
    Element container = containerOf(parentPath);
    if (container == null || files == null) {
      return created;
    }
    for (File file : files) {
      try {
        String url = URLUtil.correct(file).toExternalForm();
        if (!holds(container, url)) {
          Element item = projectDocument.createElement(file.isDirectory() ? "folder" : "file");
          item.setAttribute(file.isDirectory() ? "path" : "name", url);
          container.appendChild(item);
          created.add(item);
        }
      } catch (MalformedURLException e) {
        logger.warn(e.getMessage(), e);
      }
    }
    return created;
  }

  @Override
  public List<Node> createNodesForUrls(URL[] urls, TreePath parentPath) {
    List<Node> created = new ArrayList<>();
    Element container = containerOf(parentPath != null ? parentPath : tree.getSelectionPath());
    if (container == null || urls == null) {
      return created;
    }
    for (URL url : urls) {
      if (url != null && !holds(container, url.toExternalForm())) {
        Element item = projectDocument.createElement("file");
        item.setAttribute("name", url.toExternalForm());
        container.appendChild(item);
        created.add(item);
      }
    }
    if (!created.isEmpty()) {
      notifyChanges();
    }
    return created;
  }

  @Override
  public void addFiles(File[] files) {
    if (files != null && isLoaded()) {
      List<Node> created = createNodesForFiles(List.of(files), tree.getSelectionPath());
      if (!created.isEmpty()) {
        notifyChanges();
      }
    }
  }

  @Override
  public void removeFiles(File[] files) {
    if (files != null && treeModel != null) {
      for (File file : files) {
        treeModel.removeFile(file);
      }
      notifyChanges();
    }
  }

  /**
   * Adds a folder to the project.
   *
   * @param folder The folder.
   * @param linked <code>true</code> to link the folder on disk (its files shown as they are),
   *     <code>false</code> to add a logical folder of the same name with its files.
   */
  @Override
  public void addFolder(File folder, boolean linked) {
    if (folder == null || !isLoaded()) {
      return;
    }
    Element container = containerOf(tree.getSelectionPath());
    if (linked) {
      createNodesForFiles(List.of(folder), tree.getSelectionPath());
    } else {
      Element logical = projectDocument.createElement("folder");
      logical.setAttribute("name", folder.getName());
      container.appendChild(logical);
      File[] files = folder.listFiles(f -> f.isFile() && !f.isHidden());
      if (files != null) {
        for (File file : files) {
          try {
            Element item = projectDocument.createElement("file");
            item.setAttribute("name", URLUtil.correct(file).toExternalForm());
            logical.appendChild(item);
          } catch (MalformedURLException e) {
            logger.warn(e.getMessage(), e);
          }
        }
      }
    }
    notifyChanges();
  }

  @Override
  public void addLinksToFoldersInProjectRoot(File[] folders) {
    if (folders != null && isLoaded()) {
      createNodesForFiles(List.of(folders), null);
      notifyChanges();
    }
  }

  @Override
  public void addUrls(Iterator<URL> urls, SchemaAssociationInfo associationInfo, boolean select, boolean unused) {
    List<URL> list = new ArrayList<>();
    urls.forEachRemaining(list::add);
    List<Node> created = createNodesForUrls(list.toArray(new URL[0]), null);
    if (select && !created.isEmpty() && treeModel != null) {
      tree.setSelectionPath(new TreePath(treeModel.getPathToNode(created.get(0))));
    }
  }

  /**
   * Adds an item under an element of the project.
   *
   * @param element The element, <code>null</code> for the project.
   * @param itemKind "file" or "folder".
   * @param name The name of a logical folder, <code>null</code> for none.
   * @param location The location of a file or linked folder, <code>null</code> for none.
   * @param select <code>true</code> to select the new item.
   */
  @Override
  public void addItemElement(Element element, String itemKind, String name, String location, boolean select) {
    if (!isLoaded()) {
      return;
    }
    Element container = element != null ? element : (Element) treeModel.getRoot();
    Element item = projectDocument.createElement("folder".equals(itemKind) ? "folder" : "file");
    if (name != null) {
      item.setAttribute("name", name);
    }
    if (location != null) {
      item.setAttribute("file".equals(item.getNodeName()) ? "name" : "path", location);
    }
    container.appendChild(item);
    notifyChanges();
    if (select) {
      tree.setSelectionPath(new TreePath(treeModel.getPathToNode(item)));
    }
  }

  @Override
  public void addNode(Node node) {
    if (isLoaded() && node != null) {
      Node imported = node.getOwnerDocument() == projectDocument ? node : projectDocument.importNode(node, true);
      ((Element) treeModel.getRoot()).appendChild(imported);
      notifyChanges();
    }
  }

  /**
   * Takes the items of the paths out of the project; the files on disk stay.
   *
   * @param paths The paths.
   */
  @Override
  public void removeItems(TreePath[] paths) {
    if (paths == null || !isLoaded()) {
      return;
    }
    boolean removed = false;
    for (TreePath path : paths) {
      Object node = path.getLastPathComponent();
      if (node instanceof Element && node != treeModel.getRoot() && ((Element) node).getParentNode() != null) {
        ((Element) node).getParentNode().removeChild((Element) node);
        removed = true;
      }
    }
    if (removed) {
      notifyChanges();
    }
  }

  /**
   * Removes the selected items from the project, when no file outside the selection refers to
   * them (the reference check of the project asks otherwise).
   */
  private void removeSelection() {
    if (ProjectReferenceChecker.checkDeleteReferences(getSelectedObjects())) {
      removeItems(tree.getSelectionPaths());
    }
  }

  @Override
  public void clearProject() {
    if (isLoaded()) {
      Element root = (Element) treeModel.getRoot();
      while (root.getFirstChild() != null) {
        root.removeChild(root.getFirstChild());
      }
      notifyChanges();
    }
  }

  @Override
  public boolean canMoveNode(Node node, Node target, boolean move) {
    if (node == null || target == null || node == target) {
      return false;
    }
    int targetFlag = flagOf(target);
    if ((targetFlag & (ROOT | LOGICAL_FOLDER)) == 0) {
      return false;
    }
    for (Node parent = target; parent != null; parent = parent.getParentNode()) {
      if (parent == node) {
        return false;
      }
    }
    return node instanceof Element && ("file".equals(node.getNodeName()) || "folder".equals(node.getNodeName()));
  }

  @Override
  public void reorderItems(List<TreePath> paths, TreePath[] targetPaths) {
    if (paths == null || targetPaths == null || targetPaths.length == 0 || !isLoaded()) {
      return;
    }
    Element target = containerOf(targetPaths[0]);
    Object[] nodes = new Object[paths.size()];
    for (int i = 0; i < nodes.length; i++) {
      nodes[i] = paths.get(i).getLastPathComponent();
    }
    new ProjectDropHandler(this).drop(target, nodes, Integer.MAX_VALUE, true);
  }

  /**
   * The "new folder" of a node (the New Folder action): in a logical folder or the project a new
   * logical folder, in a folder on disk a new folder there.
   *
   * @param path The path of the node.
   */
  @Override
  public void deleteItem(TreePath path) {
    if (!isLoaded() || path == null) {
      return;
    }
    Object node = path.getLastPathComponent();
    String name = JOptionPane.showInputDialog(component, messages.getString("Folder_name") + ":",
        messages.getString("New_folder"), JOptionPane.PLAIN_MESSAGE);
    if (name == null || name.trim().isEmpty()) {
      return;
    }
    int flag = flagOf(node);
    if ((flag & (ROOT | LOGICAL_FOLDER)) != 0) {
      Element folder = projectDocument.createElement("folder");
      folder.setAttribute("name", name.trim());
      ((Element) node).appendChild(folder);
      notifyChanges();
    } else {
      File dir = ProjectNodeUtil.getFile(node);
      if (dir != null && !dir.isDirectory()) {
        dir = dir.getParentFile();
      }
      if (dir != null && new File(dir, name.trim()).mkdirs()) {
        treeModel.refresh(node);
      }
    }
  }

  @Override
  public boolean renameItem(TreePath path, String newName) {
    if (treeModel == null || path == null) {
      return false;
    }
    treeModel.setCanEdit(true);
    treeModel.valueForPathChanged(path, newName);
    return true;
  }

  /**
   * The "new file" of a node (the New File action): the New file dialog, in the folder of the node
   * on disk; a file made for a logical folder or the project is added to it.
   *
   * @param path The path of the node.
   * @param request The request of the new file, <code>null</code> for a new file in the node.
   */
  @Override
  public void setNodeRenderer(TreePath path, NewFileRequest request) {
    if (!isLoaded() || path == null) {
      return;
    }
    Object node = path.getLastPathComponent();
    int flag = flagOf(node);
    File folder = ProjectNodeUtil.getFile(node);
    if (folder != null && !folder.isDirectory()) {
      folder = folder.getParentFile();
    }
    if (folder == null) {
      URL base = getBaseUrl();
      folder = base != null ? URLUtil.getAbsoluteFileFromFileUrl(base) : null;
    }
    DitaMapEditorManager editorManager = editingSession != null ? editingSession.getEditorAccess() : null;
    File created = ro.dalvetec.exml.editor.pagetext.pairing.EditorFileOpener.createNewFileAsFile(
        editorManager, editingSession != null ? editingSession.getDitaMapManager() : null,
        ApplicationContext.getInstance() != null ? ApplicationContext.getInstance().getArchiveBrowser() : null,
        folder);
    if (created != null) {
      if ((flag & (ROOT | LOGICAL_FOLDER | FILE)) != 0) {
        createNodesForFiles(List.of(created), path);
        notifyChanges();
      } else {
        treeModel.refresh(node);
      }
    }
  }

  /**
   * Reads again the folders on disk of the paths (the Refresh action).
   *
   * @param paths The paths, <code>null</code> for the whole tree.
   */
  @Override
  public void collapseItems(TreePath[] paths) {
    if (treeModel == null) {
      return;
    }
    if (paths == null) {
      rebuildTree();
      return;
    }
    for (TreePath path : paths) {
      treeModel.refresh(path.getLastPathComponent());
      tree.expandPath(path);
    }
  }

  @Override
  public void loadChildren(Node node) {
    if (treeModel != null) {
      treeModel.refresh(node);
    }
  }

  @Override
  public void refreshFolders(File[] folders) {
    rebuildTree();
  }

  @Override
  public void refreshResources(ProjectDropHandler projectDropHandler) {
    rebuildTree();
  }

  @Override
  public void updateStructure(boolean unused1, boolean unused2, SchemaAssociationInfo associationInfo) {
    rebuildTree();
  }

  /**
   * Shows the tree again, the expanded nodes kept.
   */
  @Override
  public void rebuildTree() {
    if (treeModel == null) {
      return;
    }
    List<TreePath> expanded = new ArrayList<>();
    Enumeration<TreePath> paths = tree.getExpandedDescendants(new TreePath(treeModel.getRoot()));
    if (paths != null) {
      expanded.addAll(Collections.list(paths));
    }
    treeModel.refresh(treeModel.getRoot());
    for (TreePath path : expanded) {
      tree.expandPath(path);
    }
  }

  @Override
  public void collapseAll() {
    for (int row = tree.getRowCount() - 1; row > 0; row--) {
      tree.collapseRow(row);
    }
  }

  @Override
  public void updateView() {
    tree.refreshRenderer();
    tree.repaint();
  }

  /**
   * Shows the properties of the selected file: its location, size and last change (the
   * Properties action).
   */
  @Override
  public void refreshDisplay() {
    File[] files = getSelectedFiles();
    if (files.length == 0) {
      return;
    }
    File file = files[0];
    String text = messages.getString("Location") + ": " + file.getAbsolutePath() + "\n"
        + messages.getString("Size") + ": " + file.length() + "\n"
        + messages.getString("Last_modified") + ": " + new java.util.Date(file.lastModified());
    JOptionPane.showMessageDialog(component, text, messages.getString("Properties"), JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * A file on disk was moved: the items of the project that name it follow it.
   */
  @Override
  public void replaceFileMapping(Set<XmlEditor> editors, File oldFile, File newFile) {
    if (!isLoaded() || oldFile == null || newFile == null) {
      return;
    }
    try {
      replaceLocation((Element) treeModel.getRoot(), URLUtil.correct(oldFile).toExternalForm(),
          URLUtil.correct(newFile).toExternalForm());
      notifyChanges();
    } catch (MalformedURLException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * @param parent An element.
   * @param oldUrl A location.
   * @param newUrl The location that replaces it.
   */
  private static void replaceLocation(Element parent, String oldUrl, String newUrl) {
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element) {
        Element item = (Element) child;
        for (String attribute : new String[] {"name", "path"}) {
          if (oldUrl.equals(item.getAttribute(attribute))) {
            item.setAttribute(attribute, newUrl);
          }
        }
        replaceLocation(item, oldUrl, newUrl);
      }
    }
  }

  @Override
  public Set<XmlEditor> getEditorsForFile(File file) {
    Set<XmlEditor> editors = new HashSet<>();
    DitaMapEditorManager editorManager = editingSession != null ? editingSession.getEditorAccess() : null;
    if (editorManager != null && file != null) {
      try {
        EditorHandle handle = editorManager.getEditorForURL(URLUtil.correct(file));
        EditorPageHost editor = handle != null ? handle.getEditor(false) : null;
        if (editor instanceof XmlEditor) {
          editors.add((XmlEditor) editor);
        }
      } catch (MalformedURLException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return editors;
  }

  @Override
  public boolean hasEditors(Set<XmlEditor> editors) {
    return editors != null && !editors.isEmpty();
  }

  /**
   * Selects the editors, when they are to be seen.
   */
  @Override
  public void setEditorsVisible(Set<XmlEditor> editors, boolean visible) {
    DitaMapEditorManager editorManager = editingSession != null ? editingSession.getEditorAccess() : null;
    if (visible && editorManager != null && editors != null) {
      for (XmlEditor editor : editors) {
        editorManager.setSelectedEditor(editor);
      }
    }
  }

  /**
   * Opens a file of the project in an editor (a DITA map in the DITA Maps Manager, when the editor
   * manager sends it there).
   *
   * @param url The file.
   */
  @Override
  public void openUrl(URL url) {
    DitaMapEditorManager editorManager = editingSession != null ? editingSession.getEditorAccess() : null;
    if (editorManager == null || url == null) {
      return;
    }
    try {
      EditorController.openInEditor(url, null, null, editorManager, editingSession.getDitaMapManager(),
          ApplicationContext.getInstance() != null ? ApplicationContext.getInstance().getArchiveBrowser() : null);
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
      ApplicationContext.getInstance().showErrorMessage(e.getMessage());
    }
  }

  // ------------------------------------------------------------------ the actions' work

  /**
   * Asks for files and adds them to the selected logical folder (or the project).
   */
  private void chooseFilesToAdd() {
    JFileChooser chooser = new JFileChooser(baseDirectory());
    chooser.setMultiSelectionEnabled(true);
    chooser.setDialogTitle(messages.getString("Add_files"));
    if (chooser.showOpenDialog(component) == JFileChooser.APPROVE_OPTION) {
      addFiles(chooser.getSelectedFiles());
    }
  }

  /**
   * Asks for a folder and links it to the project.
   */
  private void chooseFolderToAdd() {
    JFileChooser chooser = new JFileChooser(baseDirectory());
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogTitle(messages.getString("Add_folder"));
    if (chooser.showOpenDialog(component) == JFileChooser.APPROVE_OPTION) {
      addFolder(chooser.getSelectedFile(), true);
    }
  }

  /**
   * @return The folder of the project file, <code>null</code> when none.
   */
  private File baseDirectory() {
    URL base = getBaseUrl();
    return base != null ? URLUtil.getAbsoluteFileFromFileUrl(base) : null;
  }

  /**
   * Validates the files of the selection (all the project's when nothing is selected), in the
   * background: the problems go to the results, and a message tells how the validation ended.
   */
  private void validateSelection() {
    List<URL> urls = new ArrayList<>();
    Iterator<URL> it = tree.getSelectionCount() > 0 ? collectSelectedUrls(true, null) : collectAllUrls(null);
    it.forEachRemaining(urls::add);
    Thread worker = new Thread(() -> {
      List<DocumentPositionedInfo> problems = validate(urls);
      SwingUtilities.invokeLater(() -> reportValidation(urls.size(), problems));
    }, "Validate project files");
    worker.setDaemon(true);
    worker.start();
  }

  /**
   * Validates files, each against its own schema (or for well-formedness).
   *
   * @param urls The files.
   * @return The problems found.
   */
  static List<DocumentPositionedInfo> validate(List<URL> urls) {
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    try {
      new DefaultFilesValidator(null, false).validateFiles(urls.iterator(), true, new ErrorListener2() {
        @Override
        public void errorsOccured(DocumentPositionedInfo[] errors) {
          problems.addAll(List.of(errors));
        }

        @Override
        public void errorOccured(DocumentPositionedInfo error) {
          problems.add(error);
        }

        @Override
        public void cleanErrors() {
          // The problems of this validation only.
        }
      });
    } catch (CanceledException e) {
      logger.debug(e.getMessage(), e);
    }
    return problems;
  }

  /**
   * Tells how a validation ended: the problems go to the results, and a message says how many
   * files were validated and lists the problems.
   *
   * @param fileCount How many files were validated.
   * @param problems The problems.
   */
  private void reportValidation(int fileCount, List<DocumentPositionedInfo> problems) {
    String title = messages.getString("Validation") + " - " + getProjectName();
    ApplicationContext context = ApplicationContext.getInstance();
    if (context != null) {
      context.updateProblemResults(title, problems, ProblemsView.BATCH_VALIDATION);
    }
    // The errors first, then the warnings and the notes (such as "no schema associated").
    List<DocumentPositionedInfo> sorted = new ArrayList<>(problems);
    sorted.sort((first, second) -> Integer.compare(second.getSeverity(), first.getSeverity()));
    int errors = 0;
    for (DocumentPositionedInfo problem : problems) {
      if (problem.getSeverity() >= DocumentPositionedInfo.SEVERITY_ERROR) {
        errors++;
      }
    }
    String counts = errors + " " + messages.getString("errors") + ", "
        + (problems.size() - errors) + " " + messages.getString("warnings");
    StringBuilder text = new StringBuilder(fileCount + " " + messages.getString("files_validated") + ": " + counts);
    for (int i = 0; i < sorted.size() && i < 20; i++) {
      DocumentPositionedInfo problem = sorted.get(i);
      text.append('\n').append(problem.getSeverity() >= DocumentPositionedInfo.SEVERITY_ERROR
              ? messages.getString("Error") : messages.getString("Warning")).append(" - ")
          .append(URLUtil.extractFileName(String.valueOf(problem.getSystemID())))
          .append(problem.getLine() > 0 ? ":" + problem.getLine() : "").append(": ").append(problem.getMessage());
    }
    statusLabel.setText(title + ": " + counts);
    JOptionPane.showMessageDialog(component, text.toString(), title,
        errors > 0 ? JOptionPane.ERROR_MESSAGE
            : problems.isEmpty() ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Shows the settings of the project level options (which options the project keeps), and keeps
   * them in the options when accepted.
   */
  private void showProjectOptions() {
    ProjectLevelSettingsPane pane = new ProjectLevelSettingsPane();
    pane.init(Options.getInstance());
    int answer = JOptionPane.showConfirmDialog(component, pane.getEditorComponent(),
        messages.getString("Project_options") + " - " + getProjectName(), JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE);
    if (answer == JOptionPane.OK_OPTION) {
      pane.apply();
      // The values now kept at the project level go into the project file.
      saveProject();
    }
  }

  // ------------------------------------------------------------------ the rest of the view

  @Override
  public void setController(FindReplaceListener controller) {
    this.controller = controller;
  }

  @Override
  public FindReplaceListener getController() {
    return controller;
  }

  @Override
  public ValidationModel getValidationModel() {
    return validationModel;
  }

  @Override
  public void setValidationModel(ValidationModel validationModel) {
    this.validationModel = validationModel;
  }

  @Override
  public Formatter getFormatter() {
    return formatter;
  }

  @Override
  public void setFormatter(Formatter formatter) {
    this.formatter = formatter;
  }

  /**
   * @param dropHandler The handler of what is dropped on the tree.
   */
  @Override
  public void setDropHandler(ProjectDropHandler dropHandler) {
    tree.setDropHandler(dropHandler);
  }

  /**
   * Writes the project's tree into an element (the element gets a copy of it).
   *
   * @param element The element.
   */
  @Override
  public void writeProjectElement(Element element) {
    if (element != null && isLoaded()) {
      element.appendChild(element.getOwnerDocument().importNode((Element) treeModel.getRoot(), true));
    }
  }

  /**
   * @param element The element the project's tree is made in, <code>null</code> for a new
   *     document.
   * @return A copy of the project's tree, made in the document of the element.
   */
  @Override
  public Element createProjectElement(Element element) {
    if (!isLoaded()) {
      return null;
    }
    Document document = element != null ? element.getOwnerDocument() : projectDocument;
    return (Element) document.importNode((Element) treeModel.getRoot(), true);
  }

  @Override
  public void addPopupMenuCustomizer(ProjectPopupMenuCustomizer customizer) {
    if (customizer != null) {
      popupCustomizers.add(customizer);
    }
  }

  @Override
  public void removePopupMenuCustomizer(ProjectPopupMenuCustomizer customizer) {
    popupCustomizers.remove(customizer);
  }

  @Override
  public void addRendererCustomizer(ProjectRendererCustomizer customizer) {
    if (customizer != null) {
      rendererCustomizers.add(customizer);
    }
  }

  @Override
  public void removeRendererCustomizer(ProjectRendererCustomizer customizer) {
    rendererCustomizers.remove(customizer);
  }

  @Override
  public List<ProjectRendererCustomizer> getRendererCustomizers() {
    return new ArrayList<>(rendererCustomizers);
  }

  @Override
  public void addProjectChangeListener(ProjectChangeListener listener) {
    if (listener != null) {
      changeListeners.add(listener);
    }
  }

  @Override
  public void removeProjectChangeListener(ProjectChangeListener listener) {
    changeListeners.remove(listener);
  }
}
