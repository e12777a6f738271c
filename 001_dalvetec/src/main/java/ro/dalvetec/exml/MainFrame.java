package ro.dalvetec.exml;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.jidesoft.docking.DockableFrame;

import ro.dalvetec.azcheck.ui.spellcheck.SpellCheckRunner;
import ro.dalvetec.db.TableExplorerPanel;
import ro.dalvetec.db.nxd.explorer.DataSourceExplorerPanel;
import ro.dalvetec.diff.ui.DiffFilesPresenter;
import ro.dalvetec.exml.controllers.FileController;
import ro.dalvetec.exml.controllers.FindReplaceManager;
import ro.dalvetec.exml.controllers.ToolsMenuController;
import ro.dalvetec.exml.docking.DockingController;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.layout.LayoutMenuBar;
import ro.dalvetec.exml.modules.hierarchy.ResourceHierarchyPanel;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.StandaloneProjectManager;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.impl2.HeadlessPluginWorkspace;
import ro.dalvetec.exml.workspace.standalone.StandaloneCustomizers;
import ro.dalvetec.ui.application.ApplicationFrame;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;
import ro.dalvetec.ui.application.MainFrameContext;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;
import ro.dalvetec.ui.application.menu.ApplicationMenu;

/**
 * The main window of the application, created by the launcher from the class name its frame
 * descriptor gives. There is one per application; {@link #getInstance()} returns it.
 */
public class MainFrame extends ApplicationFrame implements ro.dalvetec.ui.application.MainFrame {

  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(MainFrame.class);

  /** The main window, once created. */
  private static MainFrame instance;

  /** The maximized state set by {@link #toggleMaximizedState(boolean)}. */
  private static final int MAXIMIZED = 2;

  /** 0, or {@link #MAXIMIZED} while the editor area has maximized the window. */
  private int maximizedState;

  /** Called when the user quits, null to only close the window. */
  private final transient ExitHandler exitHandler;

  /** Asked when the user quits: the plug-ins' close listeners. */
  private final transient List<ApplicationCloseListener> closeListeners = new ArrayList<>();

  /** The editor manager of the window. */
  private final transient PerspectiveEditorManager editorManager;

  /**
   * @param descriptor Describes the application the window is for.
   * @param exitHandler Called when the user quits, null to only close the window.
   * @param startupProgress Tells the user how the start goes, may be null.
   * @param context What the launcher hands to the window, may be null.
   * @param standalone Whether the window is the application's own.
   * @param argumentsTransferred Whether the launch arguments reached this instance.
   * @param args The launch arguments, may be null.
   */
  public MainFrame(ApplicationMainFrameDescriptor descriptor, ExitHandler exitHandler,
      StartupProgress startupProgress, MainFrameContext context, boolean standalone,
      boolean argumentsTransferred, String[] args) {
    this.exitHandler = exitHandler;
    if (descriptor != null) {
      setTitle(descriptor.getApplicationName());
    }
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setInstance(this);
    // The editor access goes first, with the presenter of the comparisons (File > Compare, merges):
    // the editor manager registers its listener with that presenter.
    SAIDEAccess access = new SAIDEAccess();
    access.setDiffFilePresenter(new DiffFilesPresenter());
    // The window has no docking area: the views the program shows float in windows of their own.
    FloatingViews views = new FloatingViews(this);
    access.setDockingManager(views);
    // The Resource Hierarchy/Dependencies view (the XSD page's Show referenced resources).
    ResourceHierarchyPanel hierarchyPanel = new ResourceHierarchyPanel();
    DockableFrame hierarchyView = new DockableFrame("Resource_hierarchy_dependencies");
    hierarchyView.setTitle(I18nSupport.getTranslator().getString("Resource_hierarchy_dependencies"));
    hierarchyView.getContentPane().add(hierarchyPanel);
    views.addFrame(hierarchyView);
    access.setHierarchyPanel(hierarchyPanel);
    SAIDEAccessHolder.setInstance(access);
    editorManager = new PerspectiveEditorManager();
    editorManager.setMainFrame(this);
    access.setEditorManager(editorManager);
    // The quick fixes chosen in the editors run on the window's editors.
    createQuickFixExecutor();
    // The project: its editing session is the workspace controller of the editor access, and its
    // manager is the one the editor manager keeps the editing state of the project through.
    ProjectEditingSession editingSession = new ProjectEditingSession(null, null, null, null, null);
    editingSession.setEditorAccess(editorManager);
    editorManager.setProjectManager(new StandaloneProjectManager(editingSession));
    access.setWorkspaceController(editingSession);
    getContentPane().add(editorManager.getComponent(), BorderLayout.CENTER);
    // The standalone window has the whole find (Find/Replace in Files, Go to): it is the
    // "enterprise" find of FindReplaceManager. The window has no results panel nor DITA Maps
    // Manager to hand it.
    FindReplaceManager findReplace = new FindReplaceManager(editorManager, editorManager.getProjectManager(),
        null, null, access.getArchiveBrowser(), createDataSourceViews(access, views), true);
    // The Tools menu opens documents (from the comparison and SVN tools) in the editors; the window
    // has no docking views, so the add-on views are offered for install.
    ToolsMenuController tools = new ToolsMenuController(editorManager, url -> editorManager.open(url), null, this);
    // Check Spelling in Files searches the project's and the opened files; its results are kept by
    // an editor listener of its own (the window has no results view nor DITA Maps Manager).
    SpellCheckRunner spellCheck = new SpellCheckRunner(editorManager, editorManager.getProjectManager(),
        new EditorListener(), null);
    // The editors' own spell check and find in files (the DITA Maps Manager's) are the window's.
    editorManager.setSpellControl(spellCheck);
    editorManager.setSearchControl(findReplace);
    setJMenuBar(createMenuBar(new FileController(editorManager, null, access.getArchiveBrowser(),
        editorManager.getProjectManager(), null), findReplace, spellCheck, tools));
    startPluginWorkspace(editingSession, closeListeners);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        handleQuit();
      }
    });
  }

  /**
   * Creates the plug-in workspace, what the plug-ins (and the parts of the editor that serve them)
   * reach through PluginWorkspaceProvider (this window has no views nor toolbars of plug-ins), and
   * starts the WorkspaceAccess extensions of the plug-ins on it; their close listeners are kept, to
   * be asked when the user quits.
   *
   * @param editingSession The editing session of the window.
   * @param closeListeners Gets the close listeners of the plug-ins.
   * @return The workspace.
   */
  static HeadlessPluginWorkspace startPluginWorkspace(ProjectEditingSession editingSession,
      List<ApplicationCloseListener> closeListeners) {
    HeadlessPluginWorkspace workspace = new HeadlessPluginWorkspace(editingSession, new StandaloneCustomizers());
    PluginWorkspaceProvider.setPluginWorkspace(workspace);
    new PluginWorkspaceInitializer(workspace, closeListeners::add, null).registerOptionProviders(null);
    return workspace;
  }

  /**
   * Installs the executor of the quick fixes that the editors offer (quick assist, the problems'
   * tool tips and validation status): it runs their operations on the documents opened in the
   * window, opening those that are not.
   */
  private void createQuickFixExecutor() {
    ro.dalvetec.quickfix.SAQuickFixExecutor executor = new ro.dalvetec.quickfix.SAQuickFixExecutor();
    executor.setEditorManager(editorManager);
    ro.dalvetec.quickfix.QuickFixExecutor.setInstance(executor);
  }

  /**
   * Creates the views of the data sources: the Data Source Explorer, which browses the stored
   * connections, and the Table Explorer, which edits the tables it opens and shows the query
   * results of the transformations (the editor access's table opener); an XML cell opens in an
   * editor of the window.
   *
   * @param access The editor access.
   * @param views The views of the window.
   * @return The Data Source Explorer, which Find/Replace in Files searches the selection of.
   */
  private DataSourceExplorerPanel createDataSourceViews(SAIDEAccess access, DockingController views) {
    TableExplorerPanel tableExplorer = new TableExplorerPanel(url -> editorManager.open(url), views);
    DataSourceExplorerPanel explorer = new DataSourceExplorerPanel(tableExplorer);
    String[] ids = {MainFrameComponentsConstants.DATASOURCE_EXPLORER_VIEW, MainFrameComponentsConstants.TABLE_EXPLORER};
    java.awt.Component[] contents = {explorer, tableExplorer};
    for (int i = 0; i < ids.length; i++) {
      DockableFrame view = new DockableFrame(ids[i]);
      view.setTitle(I18nSupport.getTranslator().getString(ids[i]));
      view.getContentPane().add(contents[i]);
      views.addFrame(view);
    }
    access.setTableOpener(tableExplorer);
    return explorer;
  }

  /**
   * Builds the main menu bar from the controllers of its menus.
   *
   * @param fileController The actions of the File menu.
   * @param findReplace The find actions of the Edit menu.
   * @param spellCheck The spell check in files of the Edit menu.
   * @param tools The actions of the Tools menu.
   * @return The menu bar.
   */
  static LayoutMenuBar createMenuBar(FileController fileController, FindReplaceManager findReplace,
      SpellCheckRunner spellCheck, ToolsMenuController tools) {
    LayoutMenuBar menuBar = new LayoutMenuBar();
    ApplicationMenu fileMenu = new ApplicationMenu(
        I18nSupport.getTranslator().getString("File"), true, new String[] {"File"});
    fileMenu.add(fileController.getNewAction());
    fileMenu.add(fileController.getOpenAction());
    fileMenu.add(fileController.getOpenUrlAction());
    fileMenu.addItem(fileController.getRecentFilesAction());
    fileMenu.add(fileController.getReloadAction());
    fileMenu.add(fileController.getViewInSystemAction());
    fileMenu.addSeparator();
    fileMenu.add(fileController.getSaveAction());
    fileMenu.add(fileController.getSaveAsAction());
    fileMenu.add(fileController.getSaveToUrlAction());
    fileMenu.add(fileController.getSaveAllAction());
    fileMenu.addItem(fileController.getImportMenu());
    fileMenu.addSeparator();
    fileMenu.add(fileController.getPrintPreviewAction());
    fileMenu.add(fileController.getPrintAction());
    fileMenu.addSeparator();
    fileMenu.add(fileController.getCloseAction());
    fileMenu.add(fileController.getCloseOthersAction());
    fileMenu.add(fileController.getCloseToRightAction());
    fileMenu.add(fileController.getCloseAllAction());
    fileMenu.add(fileController.getUndoCloseAction());
    menuBar.add(fileMenu);
    ApplicationMenu editMenu = new ApplicationMenu(
        I18nSupport.getTranslator().getString("Edit"), true, new String[] {"Edit"});
    editMenu.add(findReplace.getSearchAction());
    editMenu.add(findReplace.getFindNextAction());
    if (findReplace.getFindReplaceInFilesAction() != null) {
      editMenu.add(findReplace.getFindReplaceInFilesAction());
    }
    editMenu.add(findReplace.getFindViewAction());
    editMenu.add(findReplace.getFindDialogAction());
    editMenu.add(spellCheck.getCheckAction());
    menuBar.add(editMenu);
    ApplicationMenu toolsMenu = new ApplicationMenu(
        I18nSupport.getTranslator().getString("Tools"), true, new String[] {"Tools"});
    tools.populateToolsMenu(toolsMenu);
    menuBar.add(toolsMenu);
    return menuBar;
  }

  /**
   * @param frame The main window.
   */
  private static synchronized void setInstance(MainFrame frame) {
    instance = frame;
  }

  /**
   * @return The main window, null before it is created.
   */
  public static synchronized MainFrame getInstance() {
    return instance;
  }

  /**
   * Tells the user about an error.
   *
   * @param message The message.
   * @param title The title of the dialog.
   * @param details The failure behind it, shown on demand; null for none.
   */
  public void showErrorMessage(String message, String title, Throwable details) {
    ApplicationContext appContext = ApplicationContext.getInstance();
    if (appContext != null) {
      appContext.showErrorMessage(title, message, details);
    } else {
      JOptionPane.showMessageDialog(isVisible() ? this : null, message, title, JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Opens the documents named on the command line (or sent by another launch): URLs, or paths of
   * local files.
   *
   * @see ro.dalvetec.ui.application.MainFrame#openArguments(java.lang.String[])
   */
  @Override
  public void openArguments(String[] args) {
    ApplicationContext appContext = ApplicationContext.getInstance();
    if (args == null || appContext == null) {
      return;
    }
    for (String arg : args) {
      URL url = toURL(arg);
      if (url != null) {
        appContext.openInEditor(url);
      }
    }
  }

  /**
   * @param arg A launch argument.
   * @return The location it names, or null when it names none (an option such as "-schema").
   */
  static URL toURL(String arg) {
    if (arg == null || arg.isEmpty() || arg.startsWith("-")) {
      return null;
    }
    try {
      return new URL(arg);
    } catch (MalformedURLException e) {
      try {
        return new File(arg).getAbsoluteFile().toURI().toURL();
      } catch (MalformedURLException e1) {
        logger.warn("Not a location: " + arg);
        return null;
      }
    }
  }

  /**
   * Opens in an editor a location the system gives.
   *
   * @see ro.dalvetec.ui.application.ApplicationFrame#handleOpen(java.net.URL)
   */
  @Override
  public void handleOpen(URL url) {
    ApplicationContext appContext = ApplicationContext.getInstance();
    if (url != null && appContext != null) {
      appContext.openInEditor(url);
    }
  }

  /**
   * Shows the name and version of the application.
   *
   * @see ro.dalvetec.ui.application.ApplicationFrame#handleAbout()
   */
  @Override
  public void handleAbout() {
    JOptionPane.showMessageDialog(this,
        getTitle() + "\n" + BundleDescriptorFactory.getDescriptor().getVersionNumber(), getTitle(),
        JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * The user quits: the plug-ins' close listeners, then the editors are asked first (they save
   * their state; each may keep the window open); then the exit handler decides what follows;
   * without one the window closes.
   *
   * @return <code>true</code> if the quit was handed on, <code>false</code> if an editor kept it.
   * @see ro.dalvetec.ui.application.MainFrame#handleQuit()
   */
  @Override
  public boolean handleQuit() {
    for (ApplicationCloseListener listener : closeListeners) {
      if (!listener.applicationAboutToBeClosedOrHidden(true)) {
        return false;
      }
    }
    if (!editorManager.applicationIsClosingOrHiding(true)) {
      editorManager.applicationClosingVetoed();
      return false;
    }
    if (exitHandler != null) {
      exitHandler.handleExit();
    } else {
      setVisible(false);
      dispose();
    }
    return true;
  }

  /**
   * Maximizes the window for the editor area, or restores it.
   *
   * @param toggle <code>true</code> to maximize it, or restore it when it is maximized;
   *     <code>false</code> to restore it.
   */
  public void toggleMaximizedState(boolean toggle) {
    if (toggle && maximizedState != MAXIMIZED) {
      maximizedState = MAXIMIZED;
      setExtendedState(getExtendedState() | MAXIMIZED_BOTH);
    } else {
      maximizedState = 0;
      setExtendedState(getExtendedState() & ~MAXIMIZED_BOTH);
    }
  }

  /**
   * @return 2 while the editor area has maximized the window, 0 otherwise.
   */
  public int getMaximizedState() {
    return maximizedState;
  }
}
