package ro.dalvetec.ecss.dita.mapeditor;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.ui.frame.ComponentFactory;
import ro.dalvetec.ecss.dita.mapeditor.actions.MapEditorController;
import ro.dalvetec.ecss.dita.mapeditor.actions.MapsManagerActions;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.tree.DitaMapTree;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.builder.AuthorDocumentLoader;
import ro.dalvetec.ecss.extensions.api.AttributeChangedEvent;
import ro.dalvetec.ecss.extensions.api.AuthorListenerAdapter;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.controllers.EditorController;
import ro.dalvetec.exml.editor.AbstractEditorPage;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorLoadContext;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.PageLoadOptions;
import ro.dalvetec.exml.editor.validate.ValidationPage;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.DITAMapPopupMenuCustomizer;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.ranges.RangeType;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The page of a DITA map editor in the DITA Maps Manager: the map as a tree of its topic
 * references ({@link DitaMapTree}), the actions of the DITA Maps Manager on it
 * ({@link MapsManagerActions}: its toolbar and the contextual menu of the tree) and the search of
 * the map. The map is read into an author document, which the actions change; saving writes that
 * document back.
 */
public class DitaMapPage extends AbstractEditorPage
    implements MapPage, MapEditorComponents, MapEditorContext, DitaMapTree.MapDocumentSource, ValidationPage {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(DitaMapPage.class.getName());

  /**
   * The actions of the toolbar of the page, by their keys, in the order they are shown: open the
   * map in an editor, validate it, check it for completeness, transform it, reload it.
   */
  private static final List<String> TOOLBAR_ACTIONS = Arrays.asList(
      "Save", "Open_map_in_editor", "Open_map_in_editor_with_resolved_topics", null,
      "Insert_reference", "Delete", null,
      "Validate", "Configure_validation_scenario", "Validate_and_check_for_completeness", null,
      "Apply_style_sheet_tooltip", "Configure_transformation_scenario", null, "Refresh_references");

  /** The editor of the map. */
  private final DitaMapEditor mapEditor;

  /** The editor manager of the main editing area, where the topics open. */
  private final DitaMapEditorManager mainEditorManager;

  /** The tree of the map. */
  private final DitaMapTree tree;

  /** The access to the map document, for the actions. */
  private final MapAuthorAccess authorAccess;

  /** The toolbar of the page. */
  private final JToolBar toolbar = new JToolBar();

  /** Reads the map into an author document; <code>null</code> before the map is read. */
  private AuthorDocumentLoader loader;

  /** The actions of the DITA Maps Manager on the map, made with the page's components. */
  private MapsManagerActions actions;

  /** Shows the tree, or a message when the map is empty, and the search of the map. */
  private MapEditorPanel editorPanel;

  /** <code>true</code> when the map may be changed. */
  private boolean editable = true;

  /** The problems found in the map and in the resources it refers to. */
  private final List<DocumentPositionedInfo> problems = new ArrayList<>();

  /** The problem the tree last showed, -1 for none. */
  private int problemIndex = -1;

  /** The customizer of the contextual menu of the map, from a plug-in; may be <code>null</code>. */
  private DITAMapPopupMenuCustomizer popupMenuCustomizer;

  /**
   * Shows the changes of the map document in the tree, and marks the editor modified.
   */
  private final AuthorListenerAdapter changeListener = new AuthorListenerAdapter() {
    @Override
    public void authorNodeStructureChanged(AuthorNode node) {
      mapChanged(node);
    }

    @Override
    public void attributeChanged(AttributeChangedEvent event) {
      AuthorNode owner = event != null ? event.getOwnerAuthorNode() : null;
      if (owner != null) {
        SwingUtilities.invokeLater(() -> tree.refreshNodes(new AuthorNode[] {owner}));
      }
      firePageEdited(true, -1, -1);
    }
  };

  /**
   * Constructor.
   *
   * @param mapEditor The editor of the map.
   * @param mainEditorManager The editor manager of the main editing area, where the topics of the
   *     map open.
   */
  public DitaMapPage(DitaMapEditor mapEditor, DitaMapEditorManager mainEditorManager) {
    super(mapEditor, true);
    this.mapEditor = mapEditor;
    this.mainEditorManager = mainEditorManager;
    setLayout(new BorderLayout());
    authorAccess = new MapAuthorAccess(this::getController);
    tree = new DitaMapTree(this);
    tree.addSelectionListener(() -> {
      AuthorNode node = tree.getNode();
      authorAccess.fireCaretMoved(node != null ? node.getStartOffset() : 0, node);
    });
    toolbar.setFloatable(false);
  }

  /**
   * A part of the map document changed: the tree shows it and the editor is marked modified.
   *
   * @param node The node whose content changed.
   */
  private void mapChanged(AuthorNode node) {
    if (SwingUtilities.isEventDispatchThread()) {
      tree.nodeStructureChanged(node);
    } else {
      SwingUtilities.invokeLater(() -> tree.nodeStructureChanged(node));
    }
    firePageEdited(true, -1, -1);
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#getPageID()
   */
  @Override
  public String getPageID() {
    return DitaMapEditor.MAP_PAGE_ID;
  }

  /**
   * Builds the components of the page: the tree with the search of the map, and the actions of
   * the DITA Maps Manager in the toolbar and in the contextual menu of the tree.
   */
  @Override
  protected void initPageComponents(PageComponents context) {
    editorPanel = new MapEditorPanel(this, new TableScrollPane(tree));
    actions = new MapsManagerActions(authorAccess, tree, mapEditor, mainEditorManager,
        mapEditor.getDocumentTypeProvider(), null, new ComponentFactory(this::getController) {
          @Override
          public void performRefreshReferences() {
            super.performRefreshReferences();
            // The titles of the referenced topics are read again from their files.
            tree.nodeStructureChanged(null);
          }
        });
    actions.setCustomizer(this);
    List<ToolbarAction> all = actions.getActions();
    boolean separator = false;
    for (String key : TOOLBAR_ACTIONS) {
      if (key == null) {
        separator = toolbar.getComponentCount() > 0;
        continue;
      }
      for (ToolbarAction action : all) {
        // The places of the actions that no plug-in contributes are empty.
        if (action != null && (key.equals(action.getTag()) || key.equals(action.getValue(Action.ACTION_COMMAND_KEY)))) {
          if (separator) {
            toolbar.addSeparator();
            separator = false;
          }
          // The name is shown beside the icon: the toolbar is the page's list of its commands.
          toolbar.add(action).setHideActionText(false);
          break;
        }
      }
    }
    add(toolbar, BorderLayout.NORTH);
    add(editorPanel, BorderLayout.CENTER);
  }

  /**
   * The page has no options of its own.
   */
  @Override
  protected void setDefaultOptions() {
    tree.setRowHeight(0);
  }

  /**
   * Reads the map into an author document and shows it in the tree.
   */
  @Override
  protected void loadPageData(URL location, Reader reader, PageLoadOptions options) throws IOException {
    AuthorDocumentLoader newLoader = new AuthorDocumentLoader(location, reader, null);
    AuthorDocumentControllerImpl controller = newLoader.getController();
    controller.addAuthorListener(changeListener);
    loader = newLoader;
    authorAccess.attach(controller);
    editable = !options.readOnly;
    Runnable show = () -> {
      tree.documentLoaded();
      editorPanel.showAppropriateCard();
      actions.refreshActions();
    };
    if (SwingUtilities.isEventDispatchThread()) {
      show.run();
    } else {
      SwingUtilities.invokeLater(show);
    }
  }

  /**
   * @return The map as XML: its author document, written back.
   */
  @Override
  public NonCloseableReader createReader(boolean flag) {
    return loader != null ? loader.createContentReader() : null;
  }

  /**
   * @return The controller of the map document, <code>null</code> before the map is read.
   */
  @Override
  public AuthorDocumentControllerImpl getController() {
    return loader != null ? loader.getController() : null;
  }

  /**
   * @return The controller of the map document, for the plug-ins that customize the menu.
   */
  @Override
  public Object getDocumentController() {
    return getController();
  }

  @Override
  public DITAMapPopupMenuCustomizer getPopupMenuCustomizer() {
    return popupMenuCustomizer;
  }

  /**
   * @param customizer The customizer of the contextual menu of the map, from a plug-in.
   */
  public void setPopUpMenuCustomizer(DITAMapPopupMenuCustomizer customizer) {
    this.popupMenuCustomizer = customizer;
  }

  @Override
  public DocumentTypeProvider getDocumentTypeProvider() {
    return mapEditor.getDocumentTypeProvider();
  }

  /**
   * @return <code>null</code>: the map was read from its location.
   */
  @Override
  public EditorLoadContext getLoadContext() {
    return null;
  }

  @Override
  public boolean isEditable() {
    return editable;
  }

  /**
   * Opens a resource the map refers to in an editor of the main editing area.
   *
   * @param url The resource.
   */
  @Override
  public void open(URL url) {
    try {
      EditorController.openInEditor(url, null, null, mainEditorManager, null,
          ApplicationContext.getInstance() != null ? ApplicationContext.getInstance().getArchiveBrowser() : null);
    } catch (IOException e) {
      ApplicationContext.getInstance().showErrorMessage(e);
    }
  }

  /**
   * @return The actions of the DITA Maps Manager on this map, <code>null</code> before the page is
   *     shown.
   */
  public MapsManagerActions getActions() {
    return actions;
  }

  @Override
  public DitaMapEditor getMapEditor() {
    return mapEditor;
  }

  @Override
  public DitaActionContext getActionContext() {
    return tree;
  }

  @Override
  public DitaActionContext getMapTree() {
    return tree;
  }

  @Override
  public MapEditorController getMapActions() {
    return tree;
  }

  /**
   * @return <code>null</code>: the completion of the map's elements is given by the editor's
   *     document type.
   */
  @Override
  public XmlContentCompletionHandler getContentCompletionManager() {
    return null;
  }

  @Override
  public javax.swing.JTree getTree() {
    return tree;
  }

  @Override
  public DitaMapEditor getParentEditor() {
    return mapEditor;
  }

  /**
   * @param deep <code>true</code> to take the resources the referenced maps refer to too.
   * @param skipResourceChecks <code>true</code> to take the URLs without checking the references.
   * @return The resources the map refers to.
   */
  @Override
  public Collection<URL> getOpenDocumentUrls(boolean deep, boolean skipResourceChecks) {
    URL location = mapEditor.getEditorLocation();
    if (location == null || loader == null) {
      return new ArrayList<>();
    }
    return new ArrayList<>(MapReferenceCollector.collectNodesByUrl(
        location, tree.getTreeModel(), null, deep, skipResourceChecks, false).keySet());
  }

  /**
   * Resources the map refers to changed: the nodes that refer to them are shown again.
   *
   * @param urls The resources.
   */
  @Override
  public void pin(ArrayList<URL> urls) {
    for (URL url : urls) {
      tree.refreshNodes(tree.findNodes(new ArrayList<>(List.of(url)), null).toArray(new AuthorNode[0]));
    }
  }

  /**
   * Selects the node of a map location.
   */
  @Override
  protected void showLocation(DocumentPositionedInfo position, boolean errorLocation) {
    AuthorDocumentControllerImpl controller = getController();
    if (position != null && controller != null && position.getOffset() >= 0) {
      try {
        tree.selectNodes(new AuthorNode[] {controller.getNodeAtOffset(position.getOffset())});
      } catch (javax.swing.text.BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }

  @Override
  public void putProperties(Map properties) {
    properties.put("Page", DitaMapEditor.MAP_PAGE_ID);
  }

  /**
   * @return <code>null</code>: the search of the map is the panel above the tree.
   */
  @Override
  public ro.dalvetec.find.Searchable createSearchable(boolean find) {
    return null;
  }

  /**
   * The map page shows no validation status panel: the problems go to the results.
   */
  @Override
  protected void setAlwaysShowValidationStatusPanel(boolean show) {
    // The map's problems are listed in the results, not in the page.
  }

  @Override
  public Adjustable getAdjustable(boolean vertical) {
    TableScrollPane scroll = (TableScrollPane) SwingUtilities.getAncestorOfClass(TableScrollPane.class, tree);
    if (scroll == null) {
      return null;
    }
    return vertical ? scroll.getVerticalScrollBar() : scroll.getHorizontalScrollBar();
  }

  /**
   * @return <code>null</code>: the map page keeps no bookmarks.
   */
  @Override
  protected ro.dalvetec.ui.marks.BookmarkManager getBookMarkable() {
    return null;
  }

  @Override
  public int getPosition(Anchor anchor) {
    return anchor instanceof NodeAnchor ? ((NodeAnchor) anchor).offset : -1;
  }

  @Override
  public void setCaretPosition(Anchor anchor) {
    int offset = getPosition(anchor);
    AuthorDocumentControllerImpl controller = getController();
    if (offset >= 0 && controller != null) {
      try {
        tree.selectNodes(new AuthorNode[] {controller.getNodeAtOffset(offset)});
      } catch (javax.swing.text.BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }

  @Override
  public Anchor createAnchor(int offset) {
    return new NodeAnchor(offset);
  }

  @Override
  public Anchor getCaretPosition() {
    return createAnchor(getCaretOffset());
  }

  /**
   * @return The start of the node selected in the tree, 0 when none is.
   */
  @Override
  public int getCaretOffset() {
    AuthorNode node = tree.getNode();
    return node != null ? node.getStartOffset() : 0;
  }

  @Override
  public boolean canUndo() {
    AuthorDocumentControllerImpl controller = getController();
    return controller != null && controller.getUndoManager().canUndo();
  }

  @Override
  public boolean canRedo() {
    AuthorDocumentControllerImpl controller = getController();
    return controller != null && controller.getUndoManager().canRedo();
  }

  @Override
  public void undo() {
    if (canUndo()) {
      getController().getUndoManager().undo();
    }
  }

  @Override
  public void redo() {
    if (canRedo()) {
      getController().getUndoManager().redo();
    }
  }

  @Override
  public void requestFocusInPage() {
    tree.requestFocusInWindow();
  }

  /**
   * @return The access to the page for the plug-ins.
   */
  @Override
  public WSEditorPage getPageAccess() {
    return new WSEditorPage() {
      @Override
      public WSEditor getParentEditor() {
        return mapEditor instanceof WSEditor ? (WSEditor) mapEditor : null;
      }

      @Override
      public boolean hasFocus() {
        return tree.hasFocus();
      }

      @Override
      public boolean isEditable() {
        return editable;
      }

      @Override
      public void requestFocus() {
        tree.requestFocusInWindow();
      }

      @Override
      public void setEditable(boolean newEditable) {
        editable = newEditable;
      }

      @Override
      public void setReadOnly(ReadOnlyReason reason) {
        editable = false;
      }
    };
  }

  /**
   * Opens the resources dropped on the map in editors of the main editing area.
   */
  @Override
  public void urlsDropped(List<URL> urls, ro.dalvetec.exml.editor.DropLocation touchedEditorInfo, int value) {
    for (URL url : urls) {
      open(url);
    }
  }

  /**
   * Keeps the problems found, to move between them.
   */
  @Override
  public void setErrorsList(List<DocumentPositionedInfo> errors, boolean validation, int length) {
    problems.clear();
    if (errors != null) {
      problems.addAll(errors);
    }
    problemIndex = -1;
    tree.setCursor(null);
  }

  /**
   * Forgets the problems found.
   */
  @Override
  public void clearErrorsList(RangeType rangeType) {
    problems.clear();
    problemIndex = -1;
  }

  /**
   * Selects the node of the next problem: the node that refers to the resource it is in, the map
   * for a problem of the map itself.
   */
  @Override
  public boolean goToNextRange() {
    return showProblem(problemIndex + 1);
  }

  /**
   * Selects the node of the previous problem.
   */
  @Override
  public boolean goToPreviousRange() {
    return showProblem(problemIndex - 1);
  }

  /**
   * @param index The index of a problem.
   * @return <code>true</code> when there is such a problem and its node was selected.
   */
  private boolean showProblem(int index) {
    if (index < 0 || index >= problems.size()) {
      return false;
    }
    problemIndex = index;
    String systemId = problems.get(index).getSystemID();
    URL location = mapEditor.getEditorLocation();
    AuthorNode node = null;
    try {
      URL problemUrl = systemId != null ? new URL(systemId) : null;
      if (problemUrl != null && (location == null || !problemUrl.sameFile(location))) {
        List<AuthorNode> referring = tree.findNodes(new ArrayList<>(List.of(problemUrl)), null);
        node = referring.isEmpty() ? null : referring.get(0);
      }
    } catch (java.net.MalformedURLException e) {
      logger.debug(e.getMessage(), e);
    }
    if (node == null && getController() != null && getController().getDocument() != null) {
      node = getController().getDocument().getRootElement();
    }
    tree.selectNodes(new AuthorNode[] {node});
    return node != null;
  }

  /**
   * Shows, with the wait cursor over the tree, that the map is being validated.
   */
  @Override
  public void markValidationInProgress() {
    tree.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
  }

  /**
   * The offset of a node of the map.
   */
  private static class NodeAnchor implements Anchor {
    /** The offset. */
    private final int offset;

    /**
     * @param offset The offset.
     */
    NodeAnchor(int offset) {
      this.offset = offset;
    }

    @Override
    public Object clone() {
      return new NodeAnchor(offset);
    }
  }
}
