package ro.dalvetec.exml;

import java.awt.Toolkit;
import java.awt.event.HierarchyEvent;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.spellcheck.SpellCheckRunner;
import ro.dalvetec.db.TableExplorerPanel;
import ro.dalvetec.db.nxd.explorer.DataSourceExplorerPanel;
import ro.dalvetec.diff.ui.DiffFilesPresenter;
import ro.dalvetec.exml.components.ComponentDescriptor;
import ro.dalvetec.exml.controllers.FileController;
import ro.dalvetec.exml.controllers.FindReplaceManager;
import ro.dalvetec.exml.controllers.ToolsMenuController;
import ro.dalvetec.exml.docking.DockingController;
import ro.dalvetec.exml.controllers.actions.ActionsManager;
import ro.dalvetec.exml.docking.ViewDockingManager;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.outline.FilePropertiesPanel;
import ro.dalvetec.exml.editor.status.MainStatusBar;
import ro.dalvetec.exml.information.InformationPanel;
import ro.dalvetec.exml.layout.LayoutMenuBar;
import ro.dalvetec.exml.layout.LayoutState;
import ro.dalvetec.exml.layout.PerspectiveLayoutManager;
import ro.dalvetec.exml.layout.ShowViewMenu;
import ro.dalvetec.exml.layout.toolbars.ToolbarsStore;
import ro.dalvetec.exml.layoutmanager.LayoutStore;
import ro.dalvetec.exml.modules.hierarchy.ResourceHierarchyPanel;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.perspective.PerspectiveDescriptor;
import ro.dalvetec.exml.perspective.PerspectiveRegistry;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.StandaloneProjectManager;
import ro.dalvetec.exml.views.EditorViewersView;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.impl2.HeadlessPluginWorkspace;
import ro.dalvetec.exml.workspace.standalone.StandaloneCustomizers;
import ro.dalvetec.findresource.FindResourceView;
import ro.dalvetec.ui.application.ApplicationDockableBarManager;
import ro.dalvetec.fsv.sharepoint.browser.SharePointBrowser;
import ro.dalvetec.ui.application.ApplicationFrame;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;
import ro.dalvetec.ui.application.MainFrameContext;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.svn.SvnResourceMover;
import ro.dalvetec.ui.application.action.ToolAction;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;
import ro.dalvetec.ui.application.menu.ApplicationMenu;
import java.awt.Component;
import java.net.Authenticator;
import java.util.LinkedHashMap;
import java.util.Map;
import ro.dalvetec.cmdline.CmdLineActionRegistry;
import ro.dalvetec.cmdline.ExternalToolsMenu;
import ro.dalvetec.exml.addons.ui.CheckAddonsUpdatesAction;
import ro.dalvetec.exml.addons.ui.InstallAddonsAction;
import ro.dalvetec.exml.addons.ui.ManageAddonsAction;
import ro.dalvetec.exml.base.ToolbarBase;
import ro.dalvetec.exml.controllers.DocumentMenuController;
import ro.dalvetec.exml.controllers.bars.BarComponent;
import ro.dalvetec.exml.controllers.bars.EditorActionsBar;
import ro.dalvetec.exml.editor.ResultsManagerListener;
import ro.dalvetec.exml.editor.autorecovery.RecoveryFileCleaner;
import ro.dalvetec.exml.editor.results.CatalogMessageSink;
import ro.dalvetec.exml.editor.results.ResultsViewsManager;
import ro.dalvetec.exml.toolbars.DocumentationToolbar;
import ro.dalvetec.exml.toolbars.FoldingToolbar;
import ro.dalvetec.exml.toolbars.ReferencesToolbar;
import ro.dalvetec.exml.toolbars.SourceToolbar;
import ro.dalvetec.exml.toolbars.ToolbarProvider;
import ro.dalvetec.exml.toolbars.ValidationToolbar;
import ro.dalvetec.exml.toolbars.WsdlToolbar;
import ro.dalvetec.exml.version.checker.CheckNewVersionAction;
import ro.dalvetec.net.protocol.http.AuthenticatorFactory;
import ro.dalvetec.ui.application.action.ContextAction;
import ro.dalvetec.ui.toolbar.LoggingToolBar;
import ro.dalvetec.ui.toolbar.ToolBarBuilder;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;
import ro.dalvetec.xwatch.view.WatchPanel;
import java.awt.BorderLayout;
import javax.swing.Action;
import javax.swing.JMenu;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapsManager;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.EditorPerspectiveListener;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ApplicationAction;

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

  /** The content of the views, bars and menu bar of the window, registered by key. */
  private final transient ComponentProvider components = new ComponentProvider();

  /** Lays the views and bars of the window out for each perspective. */
  private transient PerspectiveLayoutManager layoutManager;

  /** The buttons of the Perspective bar, by the id of their perspective. */
  private final transient Map<Integer, JToggleButton> perspectiveButtonsById = new LinkedHashMap<>();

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
    // The views are docked around the editor area by the perspective layout (layoutWindow()); its
    // docking manager shows them by their keys and docks the frames the window's parts add.
    ViewDockingManager views = createLayout();
    access.setDockingManager(views);
    // The status bar under the bars and views shows the status of the long tasks (find and spell
    // check in files, reference searches), which they send to the status listener of the access.
    MainStatusBar statusBar = new MainStatusBar();
    getContentPane().add(statusBar, BorderLayout.SOUTH);
    access.setStatusModelListener(statusBar);
    // The Resource Hierarchy/Dependencies view (the XSD page's Show referenced resources).
    ResourceHierarchyPanel hierarchyPanel = new ResourceHierarchyPanel();
    components.registerView("Resource_hierarchy_dependencies", hierarchyPanel, null);
    access.setHierarchyPanel(hierarchyPanel);
    SAIDEAccessHolder.setInstance(access);
    editorManager = new PerspectiveEditorManager();
    editorManager.setMainFrame(this);
    access.setEditorManager(editorManager);
    // The quick fixes chosen in the editors run on the window's editors.
    createQuickFixExecutor();
    // The project: its editing session is the workspace controller of the editor access, and its
    // manager is the one the editor manager keeps the editing state of the project through.
    ProjectEditingSession editingSession = new ProjectEditingSession(null, null, null, null, this);
    editingSession.setEditorAccess(editorManager);
    editorManager.setProjectManager(new StandaloneProjectManager(editingSession));
    access.setWorkspaceController(editingSession);
    // The results manager shows the results of the editors in the Results view.
    ResultsViewsManager resultsManager = new ResultsViewsManager(editorManager);
    DitaMapsManager ditaMapsManager = createDitaMapsManagerView(editingSession);
    // The standalone window has the whole find (Find/Replace in Files, Go to): it is the
    // "enterprise" find of FindReplaceManager.
    FindReplaceManager findReplace = new FindReplaceManager(editorManager, editorManager.getProjectManager(),
        resultsManager, ditaMapsManager, access.getArchiveBrowser(), createDataSourceViews(access, views), true);
    // The Tools menu opens documents (from the comparison and SVN tools) in the editors, and shows
    // the views of the add-ons (it offers to install an add-on whose view the window lacks).
    ToolsMenuController tools = new ToolsMenuController(editorManager, url -> editorManager.open(url), views, this);
    // Check Spelling in Files searches the project's, the DITA maps' and the opened files; its
    // results go to the Results view.
    SpellCheckRunner spellCheck = new SpellCheckRunner(editorManager, editorManager.getProjectManager(),
        resultsManager, ditaMapsManager);
    // The editors' own spell check and find in files (the DITA Maps Manager's) are the window's.
    editorManager.setSpellControl(spellCheck);
    editorManager.setSearchControl(findReplace);
    FileController fileController = new FileController(editorManager, ditaMapsManager, access.getArchiveBrowser(),
        editorManager.getProjectManager(), resultsManager);
    setJMenuBar(createMenuBar(fileController, findReplace, spellCheck, tools));
    createPreferences(access);
    createSvnAndSharePoint(access);
    createCommandViews(descriptor, access, views, resultsManager, fileController);
    createProjectView((StandaloneProjectManager) editorManager.getProjectManager());
    layoutWindow(access, editingSession);
    startPluginWorkspace(editingSession, closeListeners);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        handleQuit();
      }
    });
  }

  /**
   * Creates the layout of the window: the bars at the sides of its content, and inside them the
   * editor area with the views docked around it, both laid out by the perspective layout manager.
   *
   * @return The docking manager of the views.
   */
  private ViewDockingManager createLayout() {
    // The bars and the editor area take the window but for the status bar, under them.
    JPanel content = new JPanel();
    getContentPane().add(content, BorderLayout.CENTER);
    ApplicationDockableBarManager barManager = new ApplicationDockableBarManager(this, content);
    layoutManager = new PerspectiveLayoutManager(components, this,
        barManager.getDockableBarContainer(1), barManager, new ToolbarsStore(),
        () -> layoutManager.refreshToolbars(), "");
    layoutManager.setLayoutStore(new LayoutStore());
    return layoutManager.getFrameContainer();
  }

  /**
   * Lays the window out for its perspective: registers the editor area, the menus, the Perspective
   * bar and the views by their keys (each view follows the selected editor), adds the Window menu
   * with Show View, and shows the perspective. The layout is saved when the window closes.
   *
   * @param access The editor access of the window.
   * @param editingSession The project editing session.
   */
  private void layoutWindow(SAIDEAccess access, ProjectEditingSession editingSession) {
    ViewDockingManager views = layoutManager.getFrameContainer();
    components.registerView("Editor", editorManager.getComponent(), null);
    // The views that show a viewer of the current page of the selected editor.
    components.registerView("Outline", new EditorViewersView(editorManager, 0), null);
    components.registerView("Attributes", new EditorViewersView(editorManager, 1), null);
    components.registerView("Model", new EditorViewersView(editorManager, 2), null);
    components.registerView("Properties", new FilePropertiesPanel(editorManager), null);
    components.registerView("Information", new InformationPanel(), null);
    components.registerView(MainFrameComponentsConstants.DITA_REUSABLE_COMPONENTS,
        new ro.dalvetec.ecss.dita.reference.ReusableComponentsView(editingSession), null);
    // Open/Find Resource: the resources of the project; it is active while it shows.
    FindResourceView findResource = new FindResourceView(editingSession);
    JComponent findResourceComponent = findResource.getViewComponents()[0];
    findResourceComponent.addHierarchyListener(e -> {
      if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && findResourceComponent.isShowing()) {
        findResource.setViewVisible(true);
      }
    });
    components.registerView("Open_find_resource", findResourceComponent, findResource.getViewIcon());
    access.setFindResourcePanel(findResource.getController());
    // The views and bars of the plug-ins.
    LayoutState layoutState = layoutManager.getLayoutState();
    layoutState.setContributedViews(PluginManager.getInstance().getAllContributedViewIDs());
    layoutState.setContributedToolbars(PluginManager.getInstance().getAllContributedToolbarIDs());
    layoutState.registerViews(components);
    layoutState.registerToolbars(components);
    // The Perspective bar: a button for each perspective.
    List<JComponent> perspectiveButtons = new ArrayList<>();
    ButtonGroup perspectiveGroup = new ButtonGroup();
    int current = Options.getInstance().getIntegerProperty("current.perspective.ID");
    if (PerspectiveRegistry.findById(current) == PerspectiveRegistry.NONE) {
      current = PerspectiveRegistry.getFirstAllowedId();
    }
    for (PerspectiveDescriptor perspective : PerspectiveRegistry.getPerspectives()) {
      JToggleButton button = new JToggleButton(perspective.getDisplayName(), perspective.getSmallIcon());
      button.setName(perspective.getPerspectiveKey());
      button.setToolTipText(perspective.getShortDescription());
      button.setSelected(perspective.getId() == current);
      button.addActionListener(e -> switchToPerspective(perspective.getId()));
      perspectiveGroup.add(button);
      perspectiveButtons.add(button);
      perspectiveButtonsById.put(perspective.getId(), button);
    }
    // A switch the editors are asked for (the DITA Maps Manager's "Switch perspective") switches
    // the window, as the Perspective bar's buttons do.
    editorManager.getPerspectiveManager().addPerspectiveListener(new EditorPerspectiveListener(editorManager) {
      @Override
      public void perspectiveChanged(int perspectiveId) {
        showPerspective(perspectiveId);
      }
    });
    components.register("Perspective", new ComponentDescriptor(perspectiveButtons.toArray(new JComponent[0]), null));
    // The menus of the menu bar, with the Window menu and its Show View menu.
    JMenuBar menuBar = getJMenuBar();
    ApplicationMenu windowMenu = new ApplicationMenu(
        I18nSupport.getTranslator().getString("Window"), true, new String[] {"Window"});
    ShowViewMenu showView = new ShowViewMenu(layoutManager, components, views,
        () -> Toolkit.getDefaultToolkit().getScreenSize());
    windowMenu.add(showView);
    windowMenu.addMenuListener(new MenuListener() {
      @Override
      public void menuSelected(MenuEvent e) {
        showView.rebuildMenu(!layoutManager.getLayoutController().isStandardPerspective());
      }

      @Override
      public void menuDeselected(MenuEvent e) {
        // The menu is rebuilt when it opens.
      }

      @Override
      public void menuCanceled(MenuEvent e) {
        // The menu is rebuilt when it opens.
      }
    });
    // The Window menu goes before the Help menu, which ends the menu bar.
    JMenu helpMenu = menu(menuBar, "Help");
    menuBar.add(windowMenu, helpMenu != null ? menuBar.getComponentIndex(helpMenu) : -1);
    List<ApplicationMenu> menus = new ArrayList<>();
    for (int i = 0; i < menuBar.getMenuCount(); i++) {
      if (menuBar.getMenu(i) instanceof ApplicationMenu) {
        menus.add((ApplicationMenu) menuBar.getMenu(i));
      }
    }
    components.register("Menu_bar", new ComponentDescriptor(menus.toArray(new ApplicationMenu[0]), null));
    switchToPerspective(current);
    // The views on top follow the type of the selected editor.
    new OnTopFramesManager(editorManager, views).setEnabled(true);
    closeListeners.add(closing -> {
      layoutManager.saveAndResetLayout();
      return true;
    });
  }

  /**
   * @param menuBar A menu bar.
   * @param name The translation key of a menu's name.
   * @return The menu of the menu bar with that name, <code>null</code> when it has none.
   */
  private static JMenu menu(JMenuBar menuBar, String name) {
    String text = I18nSupport.getTranslator().getString(name);
    for (int i = 0; i < menuBar.getMenuCount(); i++) {
      if (menuBar.getMenu(i) != null && text.equals(menuBar.getMenu(i).getText())) {
        return menuBar.getMenu(i);
      }
    }
    return null;
  }

  /**
   * Switches to a perspective: the perspective manager of the editors tells its listeners, among
   * them the window ({@link #showPerspective(int)}); the perspective it has already is shown.
   *
   * @param perspectiveId The id of the perspective.
   */
  private void switchToPerspective(int perspectiveId) {
    EditorDescriptor2 perspectiveManager = editorManager.getPerspectiveManager();
    if (perspectiveManager.getCurrentPerspective() != perspectiveId) {
      perspectiveManager.switchToPerspective(perspectiveId);
    } else {
      showPerspective(perspectiveId);
    }
  }

  /**
   * Shows a perspective: the editors, the layout of its views and bars, and its button of the
   * Perspective bar selected.
   *
   * @param perspectiveId The id of the perspective.
   */
  private void showPerspective(int perspectiveId) {
    if (editorManager.getPerspectiveID() != perspectiveId) {
      editorManager.setPerspectiveID(perspectiveId);
    }
    JToggleButton button = perspectiveButtonsById.get(perspectiveId);
    if (button != null) {
      button.setSelected(true);
    }
    layoutManager.switchPerspective(perspectiveId);
    Options.getInstance().setIntegerProperty("current.perspective.ID", perspectiveId);
  }

  /**
   * The Preferences: the presenter of the editor access shows the Preferences dialog over this
   * window for every part that asks for option pages, and the Options menu opens it.
   *
   * @param access The editor access.
   */
  private void createPreferences(SAIDEAccess access) {
    SAPreferencePagePresenter presenter = (SAPreferencePagePresenter) access.getPreferencePagePresenter();
    presenter.setOwner(this);
    OptionsDialogOpener.setHandler(presenter);
    ApplicationMenu optionsMenu = new ApplicationMenu(
        I18nSupport.getTranslator().getString("Options"), true, new String[] {"Options"});
    optionsMenu.add(new AbstractAction(I18nSupport.getTranslator().getString("Preferences") + "...") {
      @Override
      public void actionPerformed(ActionEvent e) {
        OptionsDialogOpener.showOptionPages(null, null);
      }
    });
    getJMenuBar().add(optionsMenu);
  }

  /**
   * The SVN client and the SharePoint browser: the editor access moves versioned resources through
   * the client, and Tools > SVN client (the Tools menu's action) opens it; the SharePoint browser is
   * the view Sharepoint_browser.
   *
   * @param access The editor access.
   */
  private void createSvnAndSharePoint(SAIDEAccess access) {
    access.setSvnAccess(new SvnResourceMover());
    for (ToolAction action : ActionsManager.getActions()) {
      if (MainFrameComponentsConstants.SVN_CLIENT.equals(action.getActionId())) {
        action.setEnabled(true);
      }
    }
    components.registerView(MainFrameComponentsConstants.SHAREPOINT_BROWSER, new SharePointBrowser(), null);
  }

  /**
   * The parts of the window that follow the editors and show what their commands do: the Results
   * view (the results manager's tabs, docked as the {@link MainFrameComponentsConstants#RESULTS}
   * view and shown when results come), the XWatch view of the editor access (a view of the debugger
   * perspectives),
   * the Document menu of the selected editor and the toolbars of its actions, the External Tools
   * of the Tools menu, the Help menu (new versions, add-ons), the recent files of the editors, the
   * authenticator of the HTTP connections and the cleaner of the old recovery files.
   *
   * @param descriptor Describes the application.
   * @param access The editor access of the window.
   * @param views The docking manager of the window.
   * @param resultsManager The results manager.
   * @param fileController The actions of the File menu, with the recent files.
   */
  private void createCommandViews(ApplicationMainFrameDescriptor descriptor, SAIDEAccess access,
      DockingController views, ResultsViewsManager resultsManager, FileController fileController) {
    editorManager.setFileHistory(fileController.getRecentFilesAction());
    access.setResultsManager(resultsManager);
    WatchPanel watchPanel = new WatchPanel();
    access.setWatchPanel(watchPanel);
    Map<String, JComponent> accessViews = new LinkedHashMap<>();
    accessViews.put(MainFrameComponentsConstants.RESULTS, resultsManager.getComponent());
    accessViews.put(MainFrameComponentsConstants.DXWATCH, watchPanel);
    for (Map.Entry<String, JComponent> view : accessViews.entrySet()) {
      components.registerView(view.getKey(), view.getValue(), null);
    }
    resultsManager.addResultsManagerListener(new ResultsManagerListener() {
      @Override
      public void onComponentAdded(JComponent component) {
        views.showFrame(MainFrameComponentsConstants.RESULTS, false);
      }

      @Override
      public void onComponentChange(JComponent component) {
        views.showFrame(MainFrameComponentsConstants.RESULTS, false);
      }
    });
    // The Document menu goes after the Edit menu, as the default layout has it; the External Tools
    // end the Tools menu; the Help menu holds the actions of its category.
    getJMenuBar().add(new DocumentMenuController(editorManager).getMenu(), 2);
    CmdLineActionRegistry.getInstance().setEditorManager(editorManager);
    JMenu toolsMenu = menu(getJMenuBar(), "Tools");
    toolsMenu.addSeparator();
    toolsMenu.add(new ExternalToolsMenu(resultsManager));
    ApplicationMenu helpMenu = new ApplicationMenu(
        I18nSupport.getTranslator().getString("Help"), true, new String[] {"Help"});
    helpMenu.add(new CheckNewVersionAction(descriptor));
    helpMenu.addSeparator();
    helpMenu.add(new InstallAddonsAction());
    helpMenu.add(new CheckAddonsUpdatesAction());
    helpMenu.add(new ManageAddonsAction());
    getJMenuBar().add(helpMenu);
    // The messages of the catalog resolution go to the results too.
    CatalogMessageSink catalogMessages = new CatalogMessageSink();
    CatalogResolverFactory.setListener(catalogMessages);
    catalogMessages.setResultsView(resultsManager);
    // The HTTP connections ask the user for the credentials they need; the old recovery files go
    // when the application exits.
    Authenticator.setDefault(AuthenticatorFactory.createAuthenticator());
    closeListeners.add(new RecoveryFileCleaner());
    // The toolbars, by their names: those of the first commit hand their actions the actions of the
    // selected editor; the Transformation and Document toolbars show the editor's own.
    Map<String, Object> bars = new LinkedHashMap<>();
    bars.put(MainFrameComponentsConstants.TOOLBAR_VALIDATION, ValidationToolbar.getInstance(editorManager));
    bars.put(MainFrameComponentsConstants.TOOLBAR_TRANSFORMATION, new EditorActionsBar(
        MainFrameComponentsConstants.TOOLBAR_TRANSFORMATION, editorManager, "Transformation"));
    bars.put(MainFrameComponentsConstants.TOOLBAR_DOCUMENT, new EditorActionsBar(
        MainFrameComponentsConstants.TOOLBAR_DOCUMENT, editorManager, "Document"));
    bars.put(MainFrameComponentsConstants.TOOLBAR_SOURCE, new SourceToolbar(editorManager));
    bars.put(MainFrameComponentsConstants.TOOLBAR_FOLDING, new FoldingToolbar(editorManager));
    bars.put(MainFrameComponentsConstants.TOOLBAR_REFERENCES, new ReferencesToolbar(editorManager));
    bars.put(MainFrameComponentsConstants.TOOLBAR_DOCUMENTATION, new DocumentationToolbar(editorManager));
    bars.put(MainFrameComponentsConstants.TOOLBAR_SOAP, new WsdlToolbar(editorManager));
    // Each toolbar is registered by its name: the perspective layout places it among the bars.
    for (Map.Entry<String, Object> bar : bars.entrySet()) {
      JComponent toolBar;
      if (bar.getValue() instanceof EditorActionsBar) {
        toolBar = ((EditorActionsBar) bar.getValue()).getToolBar();
      } else {
        ToolbarBase toolbar = (ToolbarBase) bar.getValue();
        ToolBarBuilder builder = new ToolBarBuilder(bar.getKey());
        BarComponent[] barComponents = ((ToolbarProvider) toolbar).getBarComponents();
        if (barComponents != null) {
          for (BarComponent component : barComponents) {
            builder.addComponent((Component) component);
          }
        } else {
          for (Object action : toolbar.getToolbarActions()) {
            builder.addAction((ContextAction) action);
          }
        }
        toolBar = new LoggingToolBar(LoggingToolBar.HORIZONTAL, builder.getComponents());
      }
      toolBar.setName(bar.getKey());
      components.register(bar.getKey(), new ComponentDescriptor(new JComponent[] {toolBar}, null));
    }
  }

  /**
   * Creates the DITA Maps Manager: the editor manager of the DITA maps, beside the main editing
   * area, whose topics open in the main editor manager (and the maps the main editor manager opens
   * go to it). It is the map manager of the project's editing session, and is shown in the
   * "DITA_Maps_Manager" view.
   *
   * @param editingSession The editing session of the project.
   * @return The DITA Maps Manager.
   */
  private DitaMapsManager createDitaMapsManagerView(ProjectEditingSession editingSession) {
    DitaMapsManager ditaMapsManager = new DitaMapsManager(editorManager);
    ditaMapsManager.setMainFrame(this);
    ditaMapsManager.setProjectManager(editorManager.getProjectManager());
    ditaMapsManager.setOtherEditorManager(editorManager);
    editorManager.setOtherEditorManager(ditaMapsManager);
    editingSession.setDitaMapManager(ditaMapsManager);
    // The keys of the maps the manager shows are the ones the DITA parts resolve key references with.
    ro.dalvetec.ecss.dita.KeyRefContext.setResolver(ditaMapsManager);
    // The maps manager shows its view when a map opens, through the docking manager of its frame.
    components.registerView(MainFrameComponentsConstants.DITA_MAPS_MANAGER, ditaMapsManager.getComponent(), null);
    return ditaMapsManager;
  }

  /**
   * Creates the Project view: the project the project manager keeps, in the "Project" view, and
   * the File menu's New Project and Open Project.
   *
   * @param projectManager The project manager of the window.
   */
  private void createProjectView(StandaloneProjectManager projectManager) {
    components.registerView(MainFrameComponentsConstants.PROJECT, projectManager.getStandaloneProjectView().getComponent(), null);
    JMenu fileMenu = getJMenuBar().getMenu(0);
    ApplicationAction newProject = new ApplicationAction(I18nSupport.getTranslator(), "New_project", null,
        Icons.getIcon("/images/NewProject16.png"), "File", e -> projectManager.createNewProject());
    newProject.putValue(Action.NAME, I18nSupport.getTranslator().getString("New_project") + "...");
    ApplicationAction openProject = new ApplicationAction(I18nSupport.getTranslator(), "Open_project", null,
        Icons.getIcon("/images/OpenProject16.png"), "File", e -> projectManager.openProject());
    openProject.putValue(Action.NAME, I18nSupport.getTranslator().getString("Open_project") + "...");
    // Each beside its file counterpart: New Project after New, Open Project after Open.
    fileMenu.insert(newProject, 1);
    fileMenu.insert(openProject, 3);
  }

  /**
   * Creates the plug-in workspace, what the plug-ins (and the parts of the editor that serve them)
   * reach through PluginWorkspaceProvider (the window lays out the views and toolbars they contribute), and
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
    JComponent[] contents = {explorer, tableExplorer};
    for (int i = 0; i < ids.length; i++) {
      components.registerView(ids[i], contents[i], null);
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
    // Undo, Redo, Cut, Copy, Paste, Select all on the page the selected editor shows.
    new ro.dalvetec.exml.controllers.EditActionSet(findReplace.getFindActionSet().getEditorManager())
        .addTo(editMenu);
    editMenu.addSeparator();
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
      appContext.showErrorMessage(message, title, details);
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
   * Opens in an editor a location the system gives; an add-on install location
   * (oxygen:installAddon?AddonId=...) installs the add-on instead.
   *
   * @see ro.dalvetec.ui.application.ApplicationFrame#handleOpen(java.net.URL)
   */
  @Override
  public void handleOpen(URL url) {
    ApplicationContext appContext = ApplicationContext.getInstance();
    if (url != null && appContext != null) {
      try {
        if (ro.dalvetec.exml.editor.AddonInstallUrlHandler.installAddonFromUrl(url)) {
          return;
        }
      } catch (MalformedURLException e) {
        logger.warn(e.getMessage(), e);
      }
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
    for (ApplicationCloseListener listener : closeListeners) {
      if (listener instanceof ApplicationLifecycleListener) {
        ((ApplicationLifecycleListener) listener).applicationIsClosingOrHiding(true);
      }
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
