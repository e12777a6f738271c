package ro.dalvetec.exml.editor;

import java.awt.Color;
import java.awt.Window;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.azcheck.ui.spellcheck.SpellCheckStarter;
import ro.dalvetec.exml.controllers.FindReplaceListener;
import ro.dalvetec.basic.io.RewindableInputStream;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.ecss.extensions.api.component.AuthorComponentException;
import ro.dalvetec.ecss.extensions.api.component.GenericEditorComponentProvider;
import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.exml.controllers.EditorOpenResult;
import ro.dalvetec.exml.controllers.HistoryMarker;
import ro.dalvetec.exml.editor.autorecovery.AutorecoveryManager;
import ro.dalvetec.exml.editor.projecteditingstate.OpenedFileInfo;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.dalvetec.exml.editor.ditamap.DitaMapOpener;
import ro.dalvetec.exml.editor.ditamap.EditorOpenException;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.SwingThreadUtil;
import ro.dalvetec.ui.marks.EditorPanelHost;
import ro.dalvetec.ui.registry.UiComponentRegistry;

/**
 * The editors of an area of the main window: it opens documents into editors, keeps them in the
 * order they were opened, selects one of them and tells its listeners about all that.
 * Subclasses create the editors ({@link #createEditorPageHost}) and lay them out.
 */
public abstract class BaseEditorManager implements DitaMapEditorManager {

  /**
   * Runs the automatic validations of the editors of this manager.
   */
  private final ro.dalvetec.exml.editor.validate.AutomaticValidationManager automaticValidationManager =
      new ro.dalvetec.exml.editor.validate.AutomaticValidationManager();

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BaseEditorManager.class.getName());

  /**
   * The translator of the messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The opened editors, in the order they were opened.
   */
  private final List<EditorPageHost> editors = new ArrayList<>();

  /**
   * The descriptors the editors were registered with.
   */
  private final Map<EditorPageHost, EditorDescriptor> descriptors =
      java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

  /**
   * The listeners of the editors of this manager.
   */
  private final List<EditorManagerListener> listeners = new ArrayList<>();

  /**
   * The locations of the closed editors, the last closed first.
   */
  private final Deque<URL> closedEditors = new ArrayDeque<>();

  /**
   * The content type of the editor being created by {@link #createEditorPageHost}, or
   * <code>null</code>.
   */
  private String creatingContentType;

  /**
   * The page to show first in the editor being created by {@link #createEditorPageHost}, or
   * <code>null</code>.
   */
  private String creatingPage;

  /**
   * The selected editor, or <code>null</code>.
   */
  private EditorPageHost selectedEditor;

  /**
   * The main frame.
   */
  protected MainFrame mainFrame;

  /**
   * The panel holding the editors: its cards are the containers of the editor tabs ("Editors"
   * first), the welcome panel of the subclasses that show it here ("Welcome") and an empty card
   * ("Empty").
   */
  protected JPanel editorsPanel = new JPanel(new java.awt.CardLayout());

  /**
   * The panel switching between the editors ("Editors", the editors panel) and the welcome panel
   * ("Welcome"): the component of this manager.
   */
  protected JPanel cardPanel = new JPanel(new java.awt.CardLayout());

  /**
   * The panel shown when no editor is open, created on demand.
   */
  protected JComponent welcomePanel;

  /**
   * The popup menu of the editor tabs, created on demand.
   */
  protected JPopupMenu popupMenu;

  /**
   * The window that owns the containers of the editor tabs: the main frame once it is set.
   */
  protected Window containerOwner;

  /**
   * Fills the popup menu of the editor tabs: closes the editor under the mouse, or all of them.
   */
  protected EditorPopupMenuCustomizer popupMenuCustomizer = (popup, editor, invoker, onTab) -> {
    popup.removeAll();
    if (editor != null) {
      JMenuItem close = new JMenuItem(messages.getString("Close"));
      close.addActionListener(e -> closeEditor(editor));
      popup.add(close);
    }
    JMenuItem closeAll = new JMenuItem(messages.getString("Close_all"));
    closeAll.setEnabled(!getEditors().isEmpty());
    closeAll.addActionListener(e -> closeAll());
    popup.add(closeAll);
  };

  /**
   * Tells the listeners of this manager about the changes of perspective.
   */
  protected final PerspectiveNotifier perspectiveNotifier = new PerspectiveNotifier();

  /**
   * The container of the editor tabs.
   */
  protected EditorContainer editorContainer = new DebuggerEditorContainer(null, popupMenuCustomizer) {
    @Override
    protected void closeEditorTab(EditorPageHost editorToClose) {
      closeEditor(editorToClose);
    }

    @Override
    protected boolean canCloseEditor() {
      return isEditorCloseAllowed();
    }
  };

  /**
   * The pane of the editor tabs of this manager: its container of the editor tabs.
   */
  protected final EditorContainer editorsPane = editorContainer;

  /**
   * The zone of the editor tabs of this manager, where their tabs are removed: its container of the
   * editor tabs.
   */
  protected final EditorContainer tabZone = editorContainer;

  /**
   * The registry of the UI components of this manager, <code>null</code> when it has none.
   */
  protected UiComponentRegistry componentRegistry;

  /**
   * The editor manager of the other area of the main window, may be <code>null</code>.
   */
  protected DitaMapEditorManager otherEditorManager;

  /**
   * The perspective manager.
   */
  protected EditorDescriptor2 perspectiveManager = new EditorDescriptor2();

  /**
   * The current perspective.
   */
  protected int perspectiveId;

  /**
   * <code>true</code> while the editors of a previous session are restored.
   */
  protected boolean restoringState;

  /**
   * Listens to the selection of the editor tabs.
   */
  protected ChangeListener tabChangeListener = e -> {
    // The editor of the tab the user selects becomes the selected one.
    EditorPageHost tabEditor = getActiveEditorContainer().getSelectedTabEditor();
    if (tabEditor != null && tabEditor != selectedEditor) {
      setSelectedEditor(tabEditor);
    }
  };

  /**
   * Listens to the editor tabs added to and removed from the container.
   */
  protected ContainerListener tabContainerListener = new ContainerAdapter() {
    @Override
    public void componentRemoved(ContainerEvent e) {
      if (getEditors().isEmpty()) {
        showStartPage();
      }
    }
  };

  /**
   * The project manager.
   */
  private ProjectManager projectManager;

  /**
   * The recently opened files.
   */
  private FileHistory fileHistory;

  /**
   * Opens the DITA maps, may be <code>null</code>.
   */
  private DitaMapOpener ditaMapOpener;

  /** The batch format and indent of the area. */
  private final BatchFormatAndIndentControl batchFormatAndIndentControl = new BatchFormatAndIndentControl();

  /**
   * <code>true</code> when opening documents is disabled.
   */
  private boolean disableOpen;

  /**
   * <code>true</code> while several files are being opened.
   */
  private boolean openFilesInProgress;

  /**
   * The spell checking of the window, <code>null</code> when it has none.
   */
  private SpellCheckStarter spellControl;

  /**
   * The find and replace of the window, <code>null</code> when it has none.
   */
  private FindReplaceListener searchControl;

  /**
   * Creates the editor manager.
   */
  protected BaseEditorManager() {
    attachEditorContainer(editorContainer);
    // The editor perspectives look for the editors' container by this name.
    editorContainer.getHostComponent().setName("Editors");
    editorsPanel.add(editorContainer.getHostComponent(), "Editors");
    editorsPanel.add(new JPanel(), "Empty");
    cardPanel.add(editorsPanel, "Editors");
  }

  /**
   * @param mainFrame The main window the editors are shown in.
   */
  public void setMainFrame(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
    this.containerOwner = mainFrame;
  }

  /**
   * @return The main window the editors are shown in, <code>null</code> if not set.
   */
  public MainFrame getMainFrame() {
    return mainFrame;
  }

  // ---------------------------------------------------------------- editors

  /**
   * Creates the editor of a document. Subclasses create the editors of their area.
   *
   * @param contentSupplier The supplier of the content, may be <code>null</code>.
   * @param url The location of the document, <code>null</code> for a new document.
   * @param contentType The content type of the document.
   * @param pageID The page to show first, may be <code>null</code>.
   * @param lineNumber The line to show, or -1.
   * @param attrs The custom query parameters, may be <code>null</code>.
   * @return The editor, or <code>null</code> if it cannot be created.
   */
  protected EditorPageHost createEditorPageHost(String contentSupplier, URL url, String contentType,
      String pageID, long lineNumber, Map<String, String> attrs) {
    creatingContentType = contentType;
    creatingPage = pageID;
    try {
      return createEditor(contentSupplier, url, null, null, 0, attrs);
    } finally {
      creatingContentType = null;
      creatingPage = null;
    }
  }

  /**
   * Creates the editor of a document: the editor of its content type (the one asked of
   * {@link #createEditorPageHost}, else the one of its location), registered with this manager.
   *
   * @param docWorkingPackageInfo The working package of the document, may be <code>null</code>.
   * @param systemID The location of the document.
   * @param publicID The public ID of the document, may be <code>null</code>.
   * @param rootTagHint The root element expected, may be <code>null</code>.
   * @param grammarPoolKey The key of the grammar pool.
   * @param customQueryParams The custom query parameters, may be <code>null</code>.
   * @return The editor, or <code>null</code>.
   */
  protected EditorPageHost createEditor(String docWorkingPackageInfo, URL systemID,
      String publicID, String rootTagHint, long grammarPoolKey,
      Map<String, String> customQueryParams) {
    String contentType = creatingContentType;
    if (contentType == null && systemID != null) {
      contentType = getContentType(systemID);
    }
    EditorPageHost editor;
    try {
      editor = GenericEditorComponentProvider.createEditorInternal(this, mainFrame, creatingPage, contentType);
    } catch (AuthorComponentException e) {
      logger.error(e.getMessage(), e);
      return null;
    }
    if (editor != null) {
      if (systemID != null) {
        // The listeners told of the registered editor read its location.
        editor.setLoadedURL(systemID);
      } else {
        // A document never saved: nothing on disk to recover or reload.
        editor.setNewDocument(true);
      }
      if (ro.dalvetec.exml.ApplicationContext.getInstance() instanceof ro.dalvetec.exml.SAIDEAccess) {
        // The editor shows its problems and results through the editor access of the window.
        editor.setIdeAccess((ro.dalvetec.exml.SAIDEAccess) ro.dalvetec.exml.ApplicationContext.getInstance());
      }
      editor.initFrame();
      // The actions of the editor are made with it (the Document menu and the toolbars show them).
      editor.getEditorActions();
      registerEditor(editor, null);
      editor.setCustomQueryParams(customQueryParams);
    }
    return editor;
  }

  /**
   * An editor was added to this manager.
   *
   * @param pageHost The editor.
   */
  protected void editorAdded(SAEditorInterface pageHost) {
    logger.debug("Editor added: {}", pageHost);
  }

  /**
   * Returns the content type a document is opened with.
   *
   * @param fileURL The location of the document.
   * @return The content type.
   */
  protected String getContentType(URL fileURL) {
    return MimeTypeUtil.getContentType(fileURL);
  }

  /**
   * Opens a document, or selects its editor if it is already open.
   *
   * @param url The location.
   * @param page The page to show, may be <code>null</code>.
   * @param loadContext The context of the loading, may be <code>null</code>.
   * @return The editor, or <code>null</code> if it cannot be opened.
   */
  @Override
  public EditorPageHost open(URL url, String page, Object loadContext) {
    if (!SwingUtilities.isEventDispatchThread()) {
      return onEventThread(() -> open(url, page, loadContext));
    }
    if (url == null || disableOpen) {
      return null;
    }
    EditorHandle existing = findEditor(url.toExternalForm());
    if (existing != null) {
      EditorPageHost editor = existing.resolve(true);
      if (page != null && editor != null) {
        editor.changePage(page);
      }
      setSelectedEditor(editor);
      return editor;
    }
    try {
      // A DITA map may open in the DITA Maps Manager (by its name when no context is given).
      EditorOpenResult elsewhere = checkDitaMap(url,
          loadContext instanceof EditorLoadContext ? (EditorLoadContext) loadContext : null, page, null);
      if (elsewhere != null) {
        return elsewhere.getEditor() instanceof EditorPageHost ? (EditorPageHost) elsewhere.getEditor() : null;
      }
    } catch (EditorOpenException e) {
      logger.error(e.getMessage(), e);
      return null;
    }
    UrlLoadContext opened = loadContext instanceof EditorLoadContext ? null : new UrlLoadContext(url);
    EditorLoadContext context = opened == null ? (EditorLoadContext) loadContext : opened;
    String contentType;
    try {
      contentType = updateContentType(url, context, getContentType(url));
    } finally {
      if (opened != null) {
        opened.close();
      }
    }
    EditorPageHost editor = createEditorPageHost(null, url, contentType, page, -1, null);
    if (editor == null) {
      return null;
    }
    editor.setLoadedURL(url);
    if (!editor.isPlaceHolderEditor()) {
      try {
        editor.reload(url, false);
      } catch (IOException e) {
        // No editor is left for a document not read; the user is told why.
        logger.debug(e.getMessage(), e);
        synchronized (editors) {
          editors.remove(editor);
        }
        getActiveEditorContainer().remove(editor);
        if (ro.dalvetec.exml.ApplicationContext.getInstance() != null) {
          ro.dalvetec.exml.ApplicationContext.getInstance().showErrorMessage(
              messages.getString("Cant_open_the_specified_file") + ": " + e.getMessage(),
              messages.getString("Error"), e);
        }
        return null;
      }
    }
    addEditor(editor);
    if (page != null) {
      editor.changePage(page);
    }
    if (activateOnOpen()) {
      setSelectedEditor(editor);
    }
    return editor;
  }

  /**
   * Opens a document in an editor of this manager, or finds the editor it is already open in.
   *
   * @param url The location of the document.
   * @param loadContext The context of the loading, may be <code>null</code>.
   * @param pageID The page to show, <code>null</code> for the one of the editor.
   * @param addToHistory <code>true</code> to add the location to the recently opened files.
   * @param readOnly <code>true</code> to open the document read-only.
   * @param select <code>true</code> to select the editor even when this manager does not select the
   *        editors it opens ({@link #activateOnOpen()}).
   * @param reloadIfOpened <code>true</code> to read again the document of an editor already open.
   * @param customQueryParams The custom query parameters of the editor, may be <code>null</code>.
   * @param asNewDocument <code>true</code> to open the content as a new document, to be saved
   *        elsewhere.
   * @return The editor, <code>null</code> when opening is disabled or no editor suits the document.
   * @throws IOException When the document cannot be read.
   */
  protected EditorPageHost openEditor(URL url, EditorLoadContext loadContext, String pageID,
      boolean addToHistory, boolean readOnly, boolean select, boolean reloadIfOpened,
      Map<String, String> customQueryParams, boolean asNewDocument) throws IOException {
    if (!SwingUtilities.isEventDispatchThread()) {
      Object[] opened = new Object[1];
      SwingThreadUtil.invokeAndWait(() -> {
        try {
          opened[0] = openEditor(url, loadContext, pageID, addToHistory, readOnly, select, reloadIfOpened,
              customQueryParams, asNewDocument);
        } catch (IOException e) {
          opened[0] = e;
        }
      });
      if (opened[0] instanceof IOException) {
        throw (IOException) opened[0];
      }
      return (EditorPageHost) opened[0];
    }
    if (url == null || disableOpen) {
      return null;
    }
    EditorPageHost editor;
    EditorHandle existing = findEditor(url.toExternalForm());
    if (existing != null) {
      editor = existing.resolve(true);
      if (editor != null && reloadIfOpened) {
        editor.reload(url, false);
      }
    } else {
      UrlLoadContext opened = loadContext == null ? new UrlLoadContext(url) : null;
      String contentType;
      try {
        contentType = updateContentType(url, opened == null ? loadContext : opened, getContentType(url));
      } finally {
        if (opened != null) {
          opened.close();
        }
      }
      editor = createEditorPageHost(null, url, contentType, pageID, -1, customQueryParams);
      if (editor == null) {
        return null;
      }
      editor.setLoadedURL(url);
      if (!editor.isPlaceHolderEditor()) {
        try {
          editor.reload(url, false);
        } catch (IOException e) {
          // Its creator may have registered it: no editor is left for a document not read.
          synchronized (editors) {
            editors.remove(editor);
          }
          getActiveEditorContainer().remove(editor);
          throw e;
        }
      }
      editor.setNewDocument(asNewDocument);
      addEditor(editor);
    }
    if (editor != null) {
      if (pageID != null) {
        editor.changePage(pageID);
      }
      if (readOnly) {
        editor.setEditable(false);
      }
      if (addToHistory && !asNewDocument && fileHistory != null) {
        fileHistory.addUrl(url);
      }
      if (select || activateOnOpen()) {
        setSelectedEditor(editor);
      }
    }
    return editor;
  }

  @Override
  public void open(URL url) throws IOException {
    if (open(url, null, null) == null) {
      throw new IOException("Cannot open " + url);
    }
  }

  /**
   * A resource was saved outside the editors (by a plug-in, for example): an editor of this manager
   * that has it open and holds no unsaved changes reads its new content.
   *
   * @param newResourceLocation The location of the saved resource.
   */
  @Override
  public void newResourceSaved(URL newResourceLocation) {
    EditorHandle handle = newResourceLocation == null ? null : findEditor(newResourceLocation.toExternalForm());
    if (handle != null && handle.isRealEditor() && !handle.isModified()) {
      try {
        handle.resolve(false).reload(newResourceLocation, false);
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  /**
   * Opens a document in an editor.
   *
   * @param url The location.
   * @throws IOException When the document cannot be opened.
   */
  protected void openInEditor(URL url) throws IOException {
    if (open(url, null, null) == null) {
      throw new IOException("Cannot open " + url);
    }
  }

  /**
   * Creates an editor for a new document of a content type.
   *
   * @param contentType The content type, or the extension of the files of that type ("xhtml",
   *        "XSD", a template's extension).
   * @return The editor, or <code>null</code>.
   */
  @Override
  public EditorPageHost newEditor(String contentType) {
    return newEditor(contentType, null, null);
  }

  /**
   * Creates an editor for a new document, holding a content and showing a page.
   *
   * @param extension The extension of the document (a content type is taken as it is).
   * @param content The content, <code>null</code> for an empty document.
   * @param pageName The page to show, for example "Author", <code>null</code> for the default one.
   * @return The editor, or <code>null</code>.
   */
  @Override
  public EditorPageHost newEditor(String extension, String content, String pageName) {
    if (!SwingUtilities.isEventDispatchThread()) {
      return onEventThread(() -> newEditor(extension, content, pageName));
    }
    String contentType = extension != null && extension.indexOf('/') < 0
        ? MimeTypeUtil.getContentTypeForExtension(extension) : extension;
    EditorPageHost editor = createEditorPageHost(null, null, contentType, pageName, -1, null);
    if (editor != null) {
      // An empty document is read too: loading a page makes its components.
      try {
        editor.readDocument(new StringReader(content != null ? content : ""), null, true);
      } catch (IOException e) {
        logger.error(e.getMessage(), e);
      }
      addEditor(editor);
      setSelectedEditor(editor);
    }
    return editor;
  }

  /**
   * Creates, loads or selects an editor on the event dispatch thread, where the editors, their
   * documents and the views that follow them are built and changed, whatever thread asks (the
   * openers of files work on threads of their own), and waits for it.
   *
   * @param step The step that creates, loads or selects the editor.
   * @return The editor, <code>null</code> when the step failed.
   */
  private static EditorPageHost onEventThread(Supplier<EditorPageHost> step) {
    EditorPageHost[] editor = new EditorPageHost[1];
    SwingThreadUtil.invokeAndWait(() -> editor[0] = step.get());
    return editor[0];
  }

  /**
   * Adds an editor to this manager and tells the listeners.
   *
   * @param editor The editor.
   */
  protected void addEditor(EditorPageHost editor) {
    synchronized (editors) {
      if (editors.contains(editor)) {
        // Already added when its creator registered it.
        return;
      }
      editors.add(editor);
    }
    if (editor instanceof SAEditorInterface) {
      editorAdded((SAEditorInterface) editor);
    }
    getActiveEditorContainer().addTab(editor.getContentType(), editor.getTitle(), editor.getIcon(), editor,
        editor.getTooltipDescription());
    // The tab shows whether the document is modified, and its name when it is saved elsewhere.
    editor.addEditorListener(new EditorListener2() {
      @Override
      public void modifiedStateChanged(Descriptor modifiedDescriptor) {
        updateTab();
      }

      @Override
      public void loadedFileChanged(Descriptor newDescriptor) {
        updateTab();
      }

      @Override
      public void nameChanged(EditorContext context) {
        updateTab();
      }

      /**
       * Shows the state of the editor in its tab.
       */
      private void updateTab() {
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
          getActiveEditorContainer().updateTab(editor);
        } else {
          javax.swing.SwingUtilities.invokeLater(() -> getActiveEditorContainer().updateTab(editor));
        }
      }
    });
    showEditors();
    EditorHandle handle = new EditorHandle(editor);
    for (EditorManagerListener l : getListeners()) {
      l.editorOpened(handle);
    }
  }

  // ---------------------------------------------------------------- hooks of the subclasses

  /**
   * Changes the content type a document is opened with, after a look at its content. The content
   * type from the name of the document is kept here.
   *
   * @param editorLocation The location of the document.
   * @param loadContext The context of the loading, may be <code>null</code>.
   * @param contentType The content type from the name of the document.
   * @return The content type to open the document with.
   */
  protected String updateContentType(URL editorLocation, EditorLoadContext loadContext, String contentType) {
    return contentType;
  }

  /**
   * Opens a DITA map elsewhere than in an editor of this manager (in the DITA Maps Manager), if the
   * subclass does so.
   *
   * @param editorLocation The location of the map.
   * @param loadContext The context of the loading, may be <code>null</code>.
   * @param contentType The content type of the document.
   * @return The result of opening it elsewhere, <code>null</code> to open it in an editor.
   * @throws EditorOpenException If the map cannot be opened.
   */
  protected EditorOpenResult openDitaMap(URL editorLocation, EditorLoadContext loadContext, String contentType)
      throws EditorOpenException {
    return null;
  }

  /**
   * Checks whether a document is a DITA map to be opened elsewhere.
   *
   * @param url The location of the document.
   * @param loadContext The context of the loading, may be <code>null</code>.
   * @param editorSpecified The editor asked for, may be <code>null</code>.
   * @param contentType The content type of the document.
   * @return The result of opening it elsewhere, <code>null</code> to open it in an editor.
   * @throws EditorOpenException If the map cannot be opened.
   */
  protected EditorOpenResult checkDitaMap(URL url, EditorLoadContext loadContext, String editorSpecified,
      String contentType) throws EditorOpenException {
    return null;
  }

  /**
   * @return The priority of this manager when several managers can open a document: the higher,
   *         the earlier it is asked.
   */
  protected int getEditorManagerPriority() {
    return 0;
  }

  /**
   * Shows a location in an editor of this manager.
   *
   * @param dpi The location.
   * @param debuggerAction <code>true</code> if the debugger asks for it.
   * @param pageHost The editor.
   */
  protected void showLocationInEditor(DocumentPositionedInfo dpi, boolean debuggerAction, EditorPageHost pageHost) {
    pageHost.showLocation(dpi, debuggerAction);
  }

  /**
   * Creates the panel shown when no editor is open.
   */
  protected void createWelcomePanel() {
    initWelcomePanel();
  }

  /**
   * @return The host of the panels of the editors, for their marks; <code>null</code> if this
   *         manager has none.
   */
  protected EditorPanelHost getEditorPanelHost() {
    return this instanceof EditorPanelHost ? (EditorPanelHost) this : null;
  }

  /**
   * Registers an editor created outside {@link #open(URL, String, Object)}, with the descriptor of
   * its document. An editor already registered only gets its descriptor replaced.
   *
   * @param editor The editor.
   * @param descriptor Describes the document of the editor, may be <code>null</code>.
   */
  protected void registerEditor(EditorPageHost editor, EditorDescriptor descriptor) {
    if (editor == null) {
      return;
    }
    boolean known;
    synchronized (editors) {
      known = editors.contains(editor);
    }
    if (descriptor != null) {
      descriptors.put(editor, descriptor);
    } else {
      descriptors.remove(editor);
    }
    if (!known) {
      addEditor(editor);
    }
  }

  /**
   * @param editor An editor.
   * @return The descriptor it was registered with, <code>null</code> if none.
   */
  public EditorDescriptor getEditorDescriptor(EditorPageHost editor) {
    return descriptors.get(editor);
  }

  /**
   * @return The component of this manager in the main window: it shows the editors, or the
   *         welcome panel when none is open.
   */
  public JComponent getComponent() {
    return cardPanel;
  }

  /**
   * Replaces a place holder editor with the real editor of its document.
   *
   * @param placeHolder The place holder.
   * @return The real editor, or the place holder if it cannot be replaced.
   */
  @Override
  public EditorPageHost replaceHolderEditorNow(EditorPageHost placeHolder) {
    if (placeHolder == null || !placeHolder.isPlaceHolderEditor()) {
      return placeHolder;
    }
    URL url = placeHolder.getEditorLocation();
    EditorPageHost real = createEditorPageHost(null, url, getContentType(url),
        placeHolder.getCurrentPageID(), -1, placeHolder.getCustomOxygenQueryParams());
    if (real == null) {
      return placeHolder;
    }
    real.setLoadedURL(url);
    try {
      real.reload(url, false);
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
    }
    synchronized (editors) {
      // Its creator may have registered it already.
      editors.remove(real);
      int index = editors.indexOf(placeHolder);
      if (index >= 0) {
        editors.set(index, real);
      } else {
        editors.add(real);
      }
    }
    if (selectedEditor == placeHolder) {
      selectedEditor = real;
    }
    EditorHandle handle = new EditorHandle(real);
    for (EditorManagerListener l : getListeners()) {
      l.editorChanged(handle);
    }
    return real;
  }

  /**
   * Closes an editor, asking whether to save it if it is modified.
   *
   * @param editor The editor.
   */
  @Override
  public void closeEditor(EditorPageHost editor) {
    if (editor == null || !isEditorCloseAllowed() || !editor.close(true)) {
      return;
    }
    synchronized (editors) {
      editors.remove(editor);
    }
    getActiveEditorContainer().remove(editor);
    if (editor.getEditorLocation() != null) {
      closedEditors.push(editor.getEditorLocation());
    }
    if (selectedEditor == editor) {
      List<EditorPageHost> left = getEditors();
      setSelectedEditor(left.isEmpty() ? null : left.get(left.size() - 1));
    }
    EditorHandle handle = new EditorHandle(editor);
    for (EditorManagerListener l : getListeners()) {
      l.editorClosed(handle);
    }
    if (getEditors().isEmpty()) {
      showStartPage();
    }
  }

  /**
   * @see DitaMapEditorManager#closeOtherEditors(SAEditorInterface)
   */
  @Override
  public void closeOtherEditors(SAEditorInterface editor) {
    for (EditorPageHost other : getEditors()) {
      if (other != editor) {
        closeEditor(other);
      }
    }
  }

  /**
   * @see DitaMapEditorManager#closeAllEditorsToTheRight(SAEditorInterface)
   */
  @Override
  public void closeAllEditorsToTheRight(SAEditorInterface editor) {
    List<EditorPageHost> opened = getEditors();
    int index = opened.indexOf(editor);
    if (index != -1) {
      for (EditorPageHost right : opened.subList(index + 1, opened.size())) {
        closeEditor(right);
      }
    }
  }

  /**
   * Closes all the editors.
   *
   * @return <code>true</code> if all were closed.
   */
  @Override
  public boolean closeAll() {
    for (EditorPageHost editor : getEditors()) {
      closeEditor(editor);
    }
    return getEditors().isEmpty();
  }

  /**
   * Tells whether the editors may be closed now.
   *
   * @return <code>true</code> by default.
   */
  protected boolean isEditorCloseAllowed() {
    return true;
  }

  @Override
  public void reopenLastClosedEditor() {
    if (!closedEditors.isEmpty()) {
      try {
        open(closedEditors.pop());
      } catch (IOException e) {
        logger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Returns the opened editors.
   *
   * @return A copy of the editors, in the order they were opened.
   */
  protected List<EditorPageHost> getEditors() {
    synchronized (editors) {
      return new ArrayList<>(editors);
    }
  }

  // ---------------------------------------------------------------- lookup

  @Override
  public EditorHandle findEditor(String systemID) {
    return findEditor(systemID, false);
  }

  @Override
  public EditorHandle findEditor(String systemID, boolean modified) {
    if (systemID == null) {
      return null;
    }
    for (EditorPageHost editor : getEditors()) {
      if (systemID.equals(editor.getSystemId()) && (!modified || editor.isModified())) {
        return new EditorHandle(editor);
      }
    }
    return null;
  }

  @Override
  public EditorHandle getEditor(String systemID) {
    return findEditor(systemID);
  }

  @Override
  public EditorHandle getEditorForURL(URL url) {
    return url != null ? findEditor(url.toExternalForm()) : null;
  }

  @Override
  public EditorHandle getCurrentEditor() {
    return selectedEditor != null ? new EditorHandle(selectedEditor) : null;
  }

  @Override
  public EditorHandle[] getAllEditors() {
    List<EditorPageHost> list = getEditors();
    EditorHandle[] handles = new EditorHandle[list.size()];
    for (int i = 0; i < handles.length; i++) {
      handles[i] = new EditorHandle(list.get(i));
    }
    return handles;
  }

  @Override
  public EditorHandle[] getAllIEditors() {
    return getAllEditors();
  }

  /**
   * Returns the editors shown together with an editor: all the editors of this manager.
   *
   * @param selected The editor.
   * @return The editors.
   */
  @Override
  public EditorHandle[] getEditorsFromTheSameGroup(EditorPageHost selected) {
    return getAllEditors();
  }

  @Override
  public URL[] getAllOpenedURLs() {
    return openedUrls().toArray(new URL[0]);
  }

  /**
   * Returns the locations of the opened documents.
   *
   * @return The locations.
   */
  public Set<URL> getResourceUrls() {
    return openedUrls();
  }

  /**
   * @return The locations of the opened documents (the DITA Maps Manager gives another meaning
   * to {@link #getResourceUrls()}: the resources of its key scopes).
   */
  private Set<URL> openedUrls() {
    Set<URL> urls = new LinkedHashSet<>();
    for (EditorPageHost editor : getEditors()) {
      if (editor.getEditorLocation() != null) {
        urls.add(editor.getEditorLocation());
      }
    }
    return urls;
  }

  @Override
  public boolean isAlreadyOpened(EditorPageHost editorPage, URL newDocumentURL) {
    if (newDocumentURL == null) {
      return false;
    }
    for (EditorPageHost editor : getEditors()) {
      if (editor != editorPage && newDocumentURL.equals(editor.getEditorLocation())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tells whether a document is opened by the editor manager of the other area.
   *
   * @param urlToCheck The location.
   * @return <code>true</code> if the other manager has an editor for it.
   */
  public boolean checkURLIsOpenedInOtherEditorManager(URL urlToCheck) {
    return otherEditorManager != null && otherEditorManager.getEditorForURL(urlToCheck) != null;
  }

  // ---------------------------------------------------------------- selection

  @Override
  public EditorPageHost getSelectedEditor() {
    return selectedEditor;
  }

  @Override
  public void setSelectedEditor(EditorPageHost editor) {
    EditorPageHost previous = selectedEditor;
    selectedEditor = editor;
    if (previous != null && previous != editor) {
      previous.editorSelected(false, false);
    }
    if (editor != null && previous != editor) {
      editor.editorSelected(true, false);
    }
    if (previous != editor) {
      if (editor != null) {
        getActiveEditorContainer().selectTab(editor);
      }
      fireEditorSelected(editor);
    }
  }

  /**
   * Called when the fire editor selected.
   *
   * @param editor The selected editor, may be <code>null</code>.
   */
  protected void fireEditorSelected(EditorPageHost editor) {
    for (EditorManagerListener l : getListeners()) {
      l.editorSelected(editor);
    }
  }

  @Override
  public URL getSelectedURL(boolean onlyIfSaved) {
    EditorPageHost editor = selectedEditor;
    if (editor == null || (onlyIfSaved && editor.isNewDocument())) {
      return null;
    }
    return editor.getEditorLocation();
  }

  // ---------------------------------------------------------------- saving

  @Override
  public void saveAll() {
    saveAll(true);
  }

  @Override
  public void saveAll(boolean reportErrors) {
    for (EditorPageHost editor : getEditors()) {
      if (editor.isModified()) {
        editor.save();
      }
    }
  }

  @Override
  public void saveAllExceptNew() {
    saveAllExceptNew(true);
  }

  @Override
  public void saveAllExceptNew(boolean reportErrors) {
    for (EditorPageHost editor : getEditors()) {
      if (editor.isModified() && !editor.isNewDocument()) {
        editor.save();
      }
    }
  }

  @Override
  public boolean hasUnsavedModifications() {
    for (EditorPageHost editor : getEditors()) {
      if (editor.isModified()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void checkForChangeInCurrentEditor() {
    if (selectedEditor != null) {
      selectedEditor.checkForChange();
    }
  }

  /**
   * The application is about to close or hide: the modified editors are saved or, when the user
   * may veto, asked about.
   *
   * @param allowVeto <code>true</code> if the user may cancel the close.
   * @return <code>false</code> if the close was cancelled.
   */
  public boolean applicationIsClosingOrHiding(boolean allowVeto) {
    for (EditorPageHost editor : getEditors()) {
      if (!editor.saveBeforeClose(allowVeto)) {
        return false;
      }
    }
    return true;
  }

  /**
   * The close of the application was cancelled. Nothing by default.
   */
  public void applicationClosingVetoed() {
    // Nothing was closed yet.
  }

  // ---------------------------------------------------------------- listeners

  @Override
  public void addEditorManagerListener(EditorManagerListener listener) {
    synchronized (listeners) {
      if (listener != null && !listeners.contains(listener)) {
        listeners.add(listener);
        // Before listeners first, then by priority.
        listeners.sort((a, b) -> a.isBeforeListener() != b.isBeforeListener()
            ? (a.isBeforeListener() ? -1 : 1) : Integer.compare(a.getPriority(), b.getPriority()));
      }
    }
  }

  @Override
  public void removeEditorManagerListener(EditorManagerListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  /**
   * Returns the listeners, in the order they are called.
   *
   * @return A copy of the listeners.
   */
  protected List<EditorManagerListener> getListeners() {
    synchronized (listeners) {
      return new ArrayList<>(listeners);
    }
  }

  // ---------------------------------------------------------------- perspective and layout

  @Override
  public int getPerspectiveID() {
    return perspectiveId;
  }

  /**
   * Sets the current perspective and tells the editors and the listeners.
   *
   * @param perspectiveID The perspective.
   */
  public void setPerspectiveID(int perspectiveID) {
    int previous = this.perspectiveId;
    perspectiveWillChange(previous, perspectiveID);
    this.perspectiveId = perspectiveID;
    for (EditorPageHost editor : getEditors()) {
      editor.perspectiveChanged(perspectiveID);
    }
    perspectiveNotifier.firePerspectiveChanged(perspectiveID);
  }

  /**
   * The perspective is about to change: the listeners are told.
   *
   * @param prevPerspectiveID The current perspective.
   * @param nextPerspectiveID The next perspective.
   */
  public void perspectiveWillChange(int prevPerspectiveID, int nextPerspectiveID) {
    perspectiveNotifier.firePerspectiveWillChange(prevPerspectiveID, nextPerspectiveID);
  }

  /**
   * Tells the listeners of the manager about the changes of perspective.
   */
  protected class PerspectiveNotifier {

    /**
     * @param prevPerspectiveID The current perspective.
     * @param nextPerspectiveID The next perspective.
     */
    public void firePerspectiveWillChange(int prevPerspectiveID, int nextPerspectiveID) {
      for (EditorManagerListener l : getListeners()) {
        l.perspectiveChanging(prevPerspectiveID, nextPerspectiveID);
      }
    }

    /**
     * @param perspectiveID The new perspective.
     */
    public void firePerspectiveChanged(int perspectiveID) {
      for (EditorManagerListener l : getListeners()) {
        l.perspectiveChanged(perspectiveID);
      }
    }
  }

  @Override
  public EditorDescriptor2 getPerspectiveManager() {
    return perspectiveManager;
  }

  /**
   * Returns the container of the editor tabs.
   *
   * @return The container.
   */
  public EditorContainer getActiveEditorContainer() {
    return editorContainer;
  }

  /**
   * Attaches the listeners of this manager to a container of the editor tabs.
   *
   * @param container The container.
   */
  protected void attachEditorContainer(EditorContainer container) {
    container.addChangeListener(tabChangeListener);
    container.addContainerListener(tabContainerListener);
  }

  /**
   * Returns the background of the editor tabs.
   *
   * @return The color.
   */
  protected Color getTabbedPaneBackground() {
    return UIManager.getColor("TabbedPane.background");
  }

  /**
   * Returns the ID of the docking component of the editors, none by default.
   *
   * @return The ID, or <code>null</code>.
   */
  protected String getDockingComponentId() {
    return null;
  }

  /**
   * Returns the smallest number of editor tabs shown.
   *
   * @return The count.
   */
  protected int getMinimumTabCount() {
    return 0;
  }

  /**
   * Tells whether an opened editor becomes the selected one.
   *
   * @return <code>true</code> by default.
   */
  protected boolean activateOnOpen() {
    return true;
  }

  /**
   * Tells whether the area is shown when the application starts.
   *
   * @return <code>false</code> by default.
   */
  protected boolean showOnStartup() {
    return false;
  }

  /**
   * The editors of the previous session were loaded: the selected one is told.
   */
  protected void onEditorsLoaded() {
    restoringState = false;
    fireEditorSelected(selectedEditor);
  }

  /**
   * Creates the welcome panel, if there is none yet.
   */
  protected void initWelcomePanel() {
    if (welcomePanel == null) {
      welcomePanel = new JPanel();
    }
  }

  /**
   * Adds the welcome panel to the card panel, as its "Welcome" card.
   */
  protected void addWelcomePanel() {
    initWelcomePanel();
    if (welcomePanel.getParent() != cardPanel) {
      cardPanel.add(welcomePanel, "Welcome");
    }
  }

  /**
   * Shows the welcome panel when no editor is open.
   */
  @Override
  public void showStartPage() {
    if (getEditors().isEmpty()) {
      addWelcomePanel();
      ((java.awt.CardLayout) cardPanel.getLayout()).show(cardPanel, "Welcome");
    }
  }

  /**
   * Shows the editors instead of the welcome panel: the "Editors" card of the card panel and, while
   * the editor tabs are those of the first container, of the editors panel.
   */
  protected void showEditors() {
    if (cardPanel.getLayout() instanceof java.awt.CardLayout) {
      ((java.awt.CardLayout) cardPanel.getLayout()).show(cardPanel, "Editors");
    }
    if (getActiveEditorContainer() == editorContainer && editorsPanel.getLayout() instanceof java.awt.CardLayout) {
      ((java.awt.CardLayout) editorsPanel.getLayout()).show(editorsPanel, "Editors");
    }
  }

  /**
   * Shows again the tabs of the editors.
   */
  public void resetEditorTabsVisibility() {
    editorsPanel.setVisible(true);
  }

  @Override
  public void resetLayout() {
    resetEditorTabsVisibility();
  }

  // ---------------------------------------------------------------- settings

  @Override
  public ProjectManager getProjectManager() {
    return projectManager;
  }

  /**
   * Sets the project manager.
   *
   * @param projectManager The project manager.
   */
  public void setProjectManager(ProjectManager projectManager) {
    this.projectManager = projectManager;
  }

  /**
   * Returns the recently opened files.
   *
   * @return The file history, may be <code>null</code>.
   */
  public FileHistory getFileHistory() {
    return fileHistory;
  }

  /**
   * Sets the recently opened files.
   *
   * @param fileHistory The file history.
   */
  public void setFileHistory(FileHistory fileHistory) {
    this.fileHistory = fileHistory;
  }

  /**
   * Sets what opens the DITA maps.
   *
   * @param handler The DITA map opener.
   */
  public void setDITAMapOpener(DitaMapOpener handler) {
    this.ditaMapOpener = handler;
  }

  /**
   * Returns what opens the DITA maps.
   *
   * @return The DITA map opener, may be <code>null</code>.
   */
  protected DitaMapOpener getDITAMapOpener() {
    return ditaMapOpener;
  }

  /**
   * Sets the editor manager of the other area of the main window.
   *
   * @param other The other editor manager.
   */
  public void setOtherEditorManager(DitaMapEditorManager other) {
    this.otherEditorManager = other;
  }

  @Override
  public boolean isDisableOpen() {
    return disableOpen;
  }

  /**
   * Disables or enables the opening of documents.
   *
   * @param disableOpen <code>true</code> to disable it.
   */
  public void setDisableOpen(boolean disableOpen) {
    this.disableOpen = disableOpen;
  }

  @Override
  public void setOpenFilesInProgress(boolean inProgress) {
    this.openFilesInProgress = inProgress;
  }

  /**
   * Tells whether several files are being opened.
   *
   * @return <code>true</code> while opening.
   */
  public boolean isOpenFilesInProgress() {
    return openFilesInProgress;
  }

  /**
   * Creates an editor for a new document of a content type, with an initial content.
   *
   * @param contentType The content type.
   * @param initialContent The initial content, may be <code>null</code>.
   * @param templateName The name of the template the content comes from, may be <code>null</code>.
   * @return The editor, or <code>null</code>.
   */
  @Override
  public EditorPageHost newEditorWithContentType(String contentType, String initialContent,
      String templateName) {
    if (!SwingUtilities.isEventDispatchThread()) {
      return onEventThread(() -> newEditorWithContentType(contentType, initialContent, templateName));
    }
    EditorPageHost editor = newEditor(contentType);
    if (editor != null && initialContent != null) {
      try {
        editor.readDocument(new StringReader(initialContent), null, true);
      } catch (IOException e) {
        logger.error(e.getMessage(), e);
      }
    }
    return editor;
  }

  /**
   * Returns the autorecovery of the editors: none by default.
   *
   * @return The autorecovery manager, or <code>null</code>.
   */
  @Override
  public AutorecoveryManager getAutorecoveryManager() {
    return null;
  }

  /**
   * Returns the batch format and indent of the area (it formats files, not editors).
   *
   * @return The control.
   */
  @Override
  public BatchFormatAndIndentControl getBatchFormatAndIndentControl() {
    return batchFormatAndIndentControl;
  }

  /**
   * Returns the find and replace of the area: the one of the window, handed in by
   * {@link #setSearchControl(FindReplaceListener)}.
   *
   * @return The control, or <code>null</code> when the window has none.
   */
  @Override
  public FindReplaceListener getSearchControl() {
    return searchControl;
  }

  /**
   * Sets the find and replace of the area, the one the window made for its editors.
   *
   * @param searchControl The control, <code>null</code> for none.
   */
  public void setSearchControl(FindReplaceListener searchControl) {
    this.searchControl = searchControl;
  }

  /**
   * Returns the spell checking of the area: the one of the window, handed in by
   * {@link #setSpellControl(SpellCheckStarter)}.
   *
   * @return The control, or <code>null</code> when the window has none.
   */
  @Override
  public SpellCheckStarter getSpellControl() {
    return spellControl;
  }

  /**
   * Sets the spell checking of the area, the one the window made for its editors.
   *
   * @param spellControl The control, <code>null</code> for none.
   */
  public void setSpellControl(SpellCheckStarter spellControl) {
    this.spellControl = spellControl;
  }

  /**
   * Returns the navigation history of the area: none by default.
   *
   * @return The history marker, or <code>null</code>.
   */
  @Override
  public HistoryMarker getHistoryMarker() {
    return null;
  }

  /**
   * Returns the information about the opened files saved with a project: none by default.
   *
   * @return The infos, or <code>null</code>.
   */
  @Override
  public OpenedFileInfo[] getOpenedFileInfos() {
    return null;
  }

  /**
   * Returns the access to the plugin workspace: none by default.
   *
   * @return The workspace access, or <code>null</code>.
   */
  @Override
  public StandalonePluginWorkspace getWorkspaceAccess() {
    return null;
  }

  /**
   * Returns the manager that runs the automatic validations of the editors.
   *
   * @return The manager.
   */
  @Override
  public ro.dalvetec.exml.editor.validate.AutomaticValidationManager getAutomaticallyValidationManager() {
    return automaticValidationManager;
  }

  /**
   * Opens a document and shows a location in it.
   *
   * @param url The location of the document.
   * @param target The location to show, may be <code>null</code>.
   * @param requestFocus <code>true</code> to give the focus to the editor.
   * @param loadContext The context of the loading, may be <code>null</code>.
   */
  @Override
  public void openAndShowLocation(URL url, DocumentPositionedInfo target, boolean requestFocus,
      Object loadContext) {
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingThreadUtil.invokeAndWait(() -> openAndShowLocation(url, target, requestFocus, loadContext));
      return;
    }
    EditorPageHost editor = open(url, null, loadContext);
    if (editor != null && target != null) {
      showLocationInEditor(target, false, editor);
      if (requestFocus) {
        editor.requestFocusInEditor();
      }
    }
  }

  /**
   * Saves the layout of the editor area before it changes. The editor area keeps no layout of
   * its own; subclasses with docked views save theirs.
   */
  protected void saveLayout() {
    restoringState = false;
  }

  /**
   * Releases the editor manager: its listeners are dropped and its editors closed without
   * asking to save them.
   */
  public void dispose() {
    for (EditorPageHost editor : getEditors()) {
      editor.close(false);
    }
    synchronized (editors) {
      editors.clear();
    }
    synchronized (listeners) {
      listeners.clear();
    }
    selectedEditor = null;
  }

  /**
   * The context of a document opened from its location alone: its content is read from the
   * location on first demand.
   */
  private static final class UrlLoadContext implements EditorLoadContext {

    /**
     * The location of the document.
     */
    private final URL url;

    /**
     * The stream of the content, once opened.
     */
    private RewindableInputStream stream;

    /**
     * @param url The location of the document.
     */
    UrlLoadContext(URL url) {
      this.url = url;
    }

    @Override
    public boolean hasInputStream() {
      return getInputStream() != null;
    }

    @Override
    public RewindableInputStream getInputStream() {
      if (stream == null) {
        try {
          stream = new RewindableInputStream(url.openStream());
        } catch (IOException e) {
          logger.debug("Cannot read " + url + ": " + e.getMessage(), e);
        }
      }
      return stream;
    }

    /**
     * Closes the stream of the content, if it was opened.
     */
    void close() {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
  }
}
