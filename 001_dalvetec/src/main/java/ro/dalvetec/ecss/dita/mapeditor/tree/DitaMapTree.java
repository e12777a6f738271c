package ro.dalvetec.ecss.dita.mapeditor.tree;

import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.component.EditorContext;
import ro.dalvetec.ecss.conditions.ConditionsDocumentListener;
import ro.dalvetec.ecss.conditions.ConditionsFilter;
import ro.dalvetec.ecss.conditions.ProfilingConditionsStyler;
import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.HrefInfo;
import ro.dalvetec.ecss.dita.cache.DitaModelLoader;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.map.checker.condition.AcceptAllFilter;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.MapSearchPanel;
import ro.dalvetec.ecss.dita.mapeditor.renderer.AbstractTopicRefResolver;
import ro.dalvetec.ecss.dita.mapeditor.renderer.IconMap;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeController;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeUtil;
import ro.dalvetec.ecss.dita.mapeditor.renderer.TopicRefCustomizer;
import ro.dalvetec.ecss.dita.mapeditor.renderer.TreeNodeSource;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver.KeyInfo;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.edit.LockState;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.EditorLoadContext;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.Refreshable;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.impl2.WorkspaceOptions;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.DualIconDifference;

/**
 * The tree of a DITA map in the DITA Maps Manager: shows the map's nodes (the map, its topic
 * references, topic heads and groups, relationship tables) with the titles of their targets, and
 * is the controller the map's actions work through (its selection, its model, the document of the
 * map and the targets of its references).
 */
public class DitaMapTree extends MapTree {

  /** Gives the map document the tree shows, and the editor of the map. */
  public interface MapDocumentSource {
    /**
     * @return The controller of the map document now shown, <code>null</code> before any is
     *     loaded.
     */
    AuthorDocumentControllerImpl getController();

    /**
     * @return The document type provider of the map's editor.
     */
    DocumentTypeProvider getDocumentTypeProvider();

    /**
     * @return The context the map was loaded in, <code>null</code> when it was read from its
     *     location.
     */
    EditorLoadContext getLoadContext();

    /**
     * @return <code>true</code> when the map may be changed.
     */
    boolean isEditable();

    /**
     * Opens a resource in an editor of the main editing area.
     *
     * @param url The resource.
     */
    void open(URL url);

    /**
     * @return The editor of the map.
     */
    EditorPageHost getMapEditor();
  }

  /** The source of the map document. */
  private final transient MapDocumentSource source;

  /** The model of the tree: the structural nodes of the map document. */
  private final transient MapTreeModel treeModel;

  /** Resolves the targets of the references: their titles, types and whether they exist. */
  private final transient AbstractTopicRefResolver targetResolver;

  /** The listeners told when the selection changes. */
  private final transient List<Refreshable> selectionListeners = new CopyOnWriteArrayList<>();

  /** The filters of the nodes shown (the search of the map), besides the profiling conditions. */
  private final transient List<ConditionsFilter> nodeFilters = new CopyOnWriteArrayList<>();

  /** The conditions styler of the map, made when first asked. */
  private transient ProfilingConditionsStyler conditionsHandler;

  /** <code>true</code> while the selection must not change. */
  private boolean selectionLocked;

  /** <code>true</code> while heavy operations (target resolution) must not run. */
  private boolean heavyOperationsDisabled;

  /** <code>true</code> when the map was changed outside its document (its SharePoint state). */
  private boolean mapDirty;

  /** The label of the map, shown instead of its title; <code>null</code> for the title. */
  private transient Object mapLabel;

  /** The template the new topics of the map were last made from. */
  private transient EditorTemplate selectedTemplate;

  /** The key scopes of the map, computed when first asked, by element filter. */
  private transient KeyScopeData keyScopeData;

  /** The anchor of the selection, the node selected first. */
  private transient AuthorNode selectionStartMarker;

  /**
   * Constructor.
   *
   * @param source The source of the map document.
   */
  public DitaMapTree(MapDocumentSource source) {
    this.source = source;
    this.treeModel = new MapTreeModel(source::getController, this::isNodeAccepted);
    this.targetResolver = new AbstractTopicRefResolver(new TopicRefCustomizer(null, true)) {
      @Override
      public void selectNodes(AuthorNode[] nodes) {
        DitaMapTree.this.selectNodes(nodes);
      }
    };
    setModel(treeModel);
    setRootVisible(false);
    setShowsRootHandles(true);
    getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    setCellRenderer(new MapNodeRenderer());
    getSelectionModel().addTreeSelectionListener(e -> {
      if (!selectionLocked) {
        AuthorNode[] selected = getSelectedNodes(false);
        selectionStartMarker = selected.length > 0 ? selected[0] : null;
        for (Refreshable listener : selectionListeners) {
          listener.refresh();
        }
      }
    });
  }

  /**
   * The map document was (re)loaded: the tree shows its nodes, the map expanded.
   */
  public void documentLoaded() {
    AuthorDocumentControllerImpl controller = source.getController();
    AuthorDocumentImpl document = controller != null ? controller.getDocument() : null;
    Object workspace = PluginWorkspaceProvider.getPluginWorkspace();
    targetResolver.applyState(document, workspace instanceof WorkspaceOptions ? (WorkspaceOptions) workspace : null);
    keyScopeData = null;
    conditionsHandler = null;
    treeModel.refreshModel();
    expandAll();
  }

  /**
   * A part of the map document changed: the nodes under it are shown again, and the expanded
   * nodes and the selection are kept.
   *
   * @param changed The node whose content changed, <code>null</code> for the whole document.
   */
  public void nodeStructureChanged(AuthorNode changed) {
    Set<AuthorNode> expanded = new LinkedHashSet<>();
    Object root = treeModel.getRoot();
    if (root != null) {
      Enumeration<TreePath> paths = getExpandedDescendants(new TreePath(root));
      if (paths != null) {
        while (paths.hasMoreElements()) {
          expanded.add((AuthorNode) paths.nextElement().getLastPathComponent());
        }
      }
    }
    AuthorNode[] selected = getSelectedNodes(false);
    targetResolver.refresh();
    if (changed != null && changed != root && isShown(changed)) {
      treeModel.fireNodeStructureChanged(changed);
    } else {
      treeModel.refreshModel();
    }
    for (AuthorNode node : expanded) {
      if (isShown(node)) {
        expandPath(new TreePath(treeModel.getPathToRoot(node)));
      }
    }
    selectNodes(selected);
  }

  /**
   * @param node A node of the map document.
   * @return <code>true</code> when the node is in the tree: it and its ancestors are shown.
   */
  private boolean isShown(AuthorNode node) {
    Object root = treeModel.getRoot();
    for (AuthorNode current = node; current != null; current = current.getParent()) {
      if (current == root) {
        return true;
      }
      AuthorNode parent = current.getParent();
      if (parent == null || treeModel.getIndexOfChild(parent, current) < 0) {
        return false;
      }
    }
    return false;
  }

  /**
   * Expands every node of the tree.
   */
  public void expandAll() {
    for (int row = 0; row < getRowCount(); row++) {
      expandRow(row);
    }
  }

  /**
   * @param node A node of the map document.
   * @return <code>true</code> when the node passes the filters of the tree (the search of the map).
   */
  private boolean isNodeAccepted(AuthorNode node) {
    for (ConditionsFilter filter : nodeFilters) {
      if (!filter.isNodeAccepted(node)) {
        return false;
      }
    }
    return true;
  }

  /**
   * @param mapSearchPanel The search of the map: the tree shows only the nodes it lets through.
   */
  @Override
  public void addMapListener(MapSearchPanel mapSearchPanel) {
    if (mapSearchPanel != null) {
      nodeFilters.add(mapSearchPanel);
    }
  }

  /**
   * @param listener Told each time the selection in the tree changes.
   */
  @Override
  public void addSelectionListener(Refreshable listener) {
    if (listener != null) {
      selectionListeners.add(listener);
    }
  }

  /**
   * @param node A node.
   */
  @Override
  public void addSelectedNode(AuthorNode node) {
    if (node != null && isShown(node)) {
      TreePath path = new TreePath(treeModel.getPathToRoot(node));
      addSelectionPath(path);
      scrollPathToVisible(path);
    }
  }

  /**
   * @return The rows of the tree, top to bottom, as the nodes they show.
   */
  private List<AuthorNode> getRowNodes() {
    List<AuthorNode> rows = new ArrayList<>();
    for (int row = 0; row < getRowCount(); row++) {
      TreePath path = getPathForRow(row);
      if (path != null && path.getLastPathComponent() instanceof AuthorNode) {
        rows.add((AuthorNode) path.getLastPathComponent());
      }
    }
    return rows;
  }

  /**
   * @param url A resource.
   * @param node The node whose row the search starts after; <code>null</code> for the selection.
   * @param forward <code>true</code> to search down, <code>false</code> up.
   * @return The next row (in that direction) that refers to the resource, <code>null</code> when
   *     none does.
   */
  private AuthorNode findReferringRow(URL url, AuthorNode node, boolean forward) {
    List<AuthorNode> rows = getRowNodes();
    AuthorNode start = node;
    if (start == null) {
      AuthorNode[] selected = getSelectedNodes(false);
      start = selected.length > 0 ? selected[forward ? selected.length - 1 : 0] : null;
    }
    int index = start != null ? rows.indexOf(start) : -1;
    int step = forward ? 1 : -1;
    for (int i = index < 0 ? (forward ? 0 : rows.size() - 1) : index + step; i >= 0 && i < rows.size(); i += step) {
      if (refersTo(rows.get(i), url)) {
        return rows.get(i);
      }
    }
    return null;
  }

  /**
   * @param node A node.
   * @param url A resource.
   * @return <code>true</code> when the node refers to the resource.
   */
  private static boolean refersTo(AuthorNode node, URL url) {
    HrefInfo info = DitaElementUtil.getHrefInfo(node);
    URL target = info != null ? info.getReferenceURL() : null;
    return target != null && url != null
        && URLUtil.removeAnchor(target).toExternalForm().equals(URLUtil.removeAnchor(url).toExternalForm());
  }

  @Override
  public boolean canSelectNext(URL url) {
    return findReferringRow(url, null, true) != null;
  }

  @Override
  public boolean canSelectPrevious(URL url) {
    return findReferringRow(url, null, false) != null;
  }

  @Override
  public AuthorNode getNextSelectionNode(URL url) {
    AuthorNode next = findReferringRow(url, null, true);
    if (next != null) {
      selectNodes(new AuthorNode[] {next});
    }
    return next;
  }

  @Override
  public AuthorNode getPreviousSelectionNode(URL url) {
    AuthorNode previous = findReferringRow(url, null, false);
    if (previous != null) {
      selectNodes(new AuthorNode[] {previous});
    }
    return previous;
  }

  /**
   * Asks the user for a new reference of a node and sets it.
   *
   * @param node The node.
   * @param href Its reference now.
   */
  @Override
  public void editHref(AuthorNode node, String href) {
    AuthorDocumentControllerImpl controller = source.getController();
    if (node instanceof AuthorElement && controller != null && source.isEditable()) {
      Object value = JOptionPane.showInputDialog(this, I18nSupport.getTranslator().getString("Edit_href"),
          I18nSupport.getTranslator().getString("Edit_href"), JOptionPane.PLAIN_MESSAGE, null, null, href);
      if (value != null && !value.toString().equals(href)) {
        controller.setAttribute("href", new AttrValue(value.toString()), (AuthorElement) node);
      }
    }
  }

  /**
   * @param urls Resources.
   * @param unused Not used.
   * @return The nodes of the tree that refer to the resources, in the order of the rows.
   */
  @Override
  public List<AuthorNode> findNodes(ArrayList<URL> urls, Object unused) {
    List<AuthorNode> found = new ArrayList<>();
    collectReferring(treeModel.getRoot(), urls, found);
    return found;
  }

  /**
   * @param parent A node of the tree.
   * @param urls Resources.
   * @param found Gets the nodes under the parent that refer to the resources.
   */
  private void collectReferring(Object parent, List<URL> urls, List<AuthorNode> found) {
    List<?> children = parent != null ? treeModel.getChildren(parent, false) : null;
    if (children != null) {
      for (Object child : children) {
        for (URL url : urls) {
          if (refersTo((AuthorNode) child, url)) {
            found.add((AuthorNode) child);
            break;
          }
        }
        collectReferring(child, urls, found);
      }
    }
  }

  /**
   * @return The lock of the map: locked while the map may not be changed.
   */
  @Override
  public LockState getAuthorAccess() {
    return () -> !source.isEditable();
  }

  /**
   * @return The lock of the map: locked while the map may not be changed.
   */
  @Override
  public LockState getAuthorComponent() {
    return getAuthorAccess();
  }

  /**
   * @return <code>null</code>: the map is not checked out from a SharePoint site.
   */
  @Override
  public String getCheckedOutLocalUrl() {
    return null;
  }

  /**
   * @return <code>false</code>: the map is not on a SharePoint site.
   */
  @Override
  public boolean hasCheckOutInfo() {
    return false;
  }

  /**
   * @return <code>false</code>: the map is not on a SharePoint site.
   */
  @Override
  public boolean isCheckedOut() {
    return false;
  }

  /**
   * @return <code>null</code>: the map is not on a SharePoint site.
   */
  @Override
  public Object getSharePointContext() {
    return null;
  }

  /**
   * @return <code>false</code>: the maps of this manager are opened from their locations.
   */
  @Override
  public boolean isSharePointMap() {
    return false;
  }

  @Override
  public EditorPageHost getMapEditor() {
    return source.getMapEditor();
  }

  /**
   * @return The profiling conditions of the map: the conditions of its document type and the
   *     styles of the conditions met in it.
   */
  @Override
  public ConditionsDocumentListener getConditionsFilter() {
    return getConditionsHandler();
  }

  /**
   * @return The profiling conditions styler of the map's document type, made when first asked.
   */
  @Override
  public synchronized ProfilingConditionsStyler getConditionsHandler() {
    if (conditionsHandler == null) {
      // Its document is the map's; its conditions are those of the map's document type. The map
      // tree has no profiling popup nor restyling callback.
      conditionsHandler = new ProfilingConditionsStyler(new EditorContext() {
        @Override
        public Object getController() {
          return source.getController();
        }

        @Override
        public void showWarningMessage(String title, String message, String actionKey, String actionName,
            boolean modal) {
          JOptionPane.showMessageDialog(DitaMapTree.this, message, title, JOptionPane.WARNING_MESSAGE);
        }
      }, () -> source.getController() != null ? source.getController().getDocument() : null,
          source.getDocumentTypeProvider(), null, null);
    }
    return conditionsHandler;
  }

  @Override
  public AuthorDocumentControllerImpl getDocumentController() {
    return source.getController();
  }

  @Override
  public DocumentTypeProvider getDocumentTypeProvider() {
    return source.getDocumentTypeProvider();
  }

  /**
   * @param elementFilter The profiling filter, <code>null</code> for none.
   * @return The keys the map defines, with their scopes; computed when first asked.
   */
  @Override
  public synchronized KeyScopeData getKeyScopeData(ElementFilter elementFilter) {
    if (elementFilter != null) {
      return DitaModelLoader.computeKeyScope(treeModel, elementFilter, null, null, false, false);
    }
    if (keyScopeData == null) {
      keyScopeData = DitaModelLoader.computeKeyScope(treeModel, null, null, null, false, false);
    }
    return keyScopeData;
  }

  /**
   * Computes the keys of the map again.
   *
   * @return <code>true</code> when the keys changed.
   */
  @Override
  public synchronized boolean updateKeyScopes() {
    KeyScopeData old = keyScopeData;
    keyScopeData = null;
    KeyScopeData now = getKeyScopeData(null);
    return old == null || now == null || !old.getKeyInfos().keySet().equals(now.getKeyInfos().keySet());
  }

  @Override
  public EditorLoadContext getLoadContext() {
    return source.getLoadContext();
  }

  /**
   * @return The model of the map the tree shows.
   */
  @Override
  public Object getMapModel() {
    return treeModel;
  }

  @Override
  public MapTreeController getMapTreeController() {
    return targetResolver;
  }

  @Override
  public TreeModel getMapTreeModel() {
    return treeModel;
  }

  @Override
  public MapTreeModel getTreeModel() {
    return treeModel;
  }

  @Override
  public TreeNodeSource getPathResolver() {
    return treeModel;
  }

  @Override
  public TreeNodeSource getTreeNodeSource() {
    return treeModel;
  }

  /**
   * @return The first node selected, <code>null</code> when none is.
   */
  @Override
  public AuthorNode getNode() {
    AuthorNode[] selected = getSelectedNodes(false);
    return selected.length > 0 ? selected[0] : null;
  }

  /**
   * @param resolveReferences Not used: the nodes are those of the map document.
   * @return The selected nodes, top to bottom.
   */
  @Override
  public AuthorNode[] getSelectedNodes(boolean resolveReferences) {
    TreePath[] paths = getSelectionPaths();
    if (paths == null) {
      return new AuthorNode[0];
    }
    List<AuthorNode> nodes = new ArrayList<>();
    for (int row : getSelectionRows() != null ? getSelectionRows() : new int[0]) {
      TreePath path = getPathForRow(row);
      if (path != null && path.getLastPathComponent() instanceof AuthorNode) {
        nodes.add((AuthorNode) path.getLastPathComponent());
      }
    }
    if (nodes.isEmpty()) {
      for (TreePath path : paths) {
        if (path.getLastPathComponent() instanceof AuthorNode) {
          nodes.add((AuthorNode) path.getLastPathComponent());
        }
      }
    }
    return nodes.toArray(new AuthorNode[0]);
  }

  /**
   * @param url A resource.
   * @return How many selected nodes refer to the resource; all the selected nodes for
   *     <code>null</code>.
   */
  @Override
  public int getSelectionCount(URL url) {
    AuthorNode[] selected = getSelectedNodes(false);
    if (url == null) {
      return selected.length;
    }
    int count = 0;
    for (AuthorNode node : selected) {
      if (refersTo(node, url)) {
        count++;
      }
    }
    return count;
  }

  /**
   * @param url A resource.
   * @return Where the resource stands in the map: the title of the selected node that refers to it
   *     and its place among the nodes that do ("2/3"), <code>null</code> when no selected node
   *     refers to it.
   */
  @Override
  public String getSelectionDescription(URL url) {
    List<AuthorNode> referring = findNodes(new ArrayList<>(List.of(url)), null);
    for (AuthorNode node : getSelectedNodes(false)) {
      int index = referring.indexOf(node);
      if (index >= 0) {
        return getNodeText(node) + " (" + (index + 1) + "/" + referring.size() + ")";
      }
    }
    return null;
  }

  @Override
  public Object getSelectionStartMarker() {
    return selectionStartMarker;
  }

  @Override
  public boolean isMapDirty() {
    return mapDirty;
  }

  @Override
  public void setMapDirty(boolean dirty) {
    this.mapDirty = dirty;
  }

  /**
   * @return <code>true</code> when the map shown has a location that exists.
   */
  @Override
  public boolean isRootMapKnown() {
    AuthorDocumentControllerImpl controller = source.getController();
    AuthorDocumentImpl document = controller != null ? controller.getDocument() : null;
    return document != null && document.getSystemID() != null;
  }

  /**
   * Opens a resource in an editor of the main editing area and selects the node that refers to it.
   *
   * @param url The resource.
   * @param unused Not used.
   */
  @Override
  public void openUrl(URL url, Object unused) {
    selectInTree(url, null);
    source.open(url);
  }

  /**
   * Shows again the nodes given, with the titles of their targets read again.
   *
   * @param authorNodes The nodes.
   */
  @Override
  public void refreshNodes(AuthorNode[] authorNodes) {
    if (authorNodes == null) {
      return;
    }
    for (AuthorNode node : authorNodes) {
      if (node == treeModel.getRoot()) {
        nodeStructureChanged(null);
        return;
      }
      if (node instanceof AuthorElement) {
        HrefInfo info = DitaElementUtil.getHrefInfo(node);
        targetResolver.updateNode(node, info != null ? info.getHrefValue() : null);
      }
      if (isShown(node)) {
        treeModel.valueForPathChanged(new TreePath(treeModel.getPathToRoot(node)), node);
      }
    }
  }

  /**
   * Selects the first node that refers to a resource.
   *
   * @param url The resource.
   * @param unused Not used.
   */
  @Override
  public void selectInTree(URL url, Object unused) {
    List<AuthorNode> nodes = findNodes(new ArrayList<>(List.of(url)), null);
    if (!nodes.isEmpty()) {
      selectNodes(new AuthorNode[] {nodes.get(0)});
    }
  }

  /**
   * Selects the node that refers to a resource, in the key scope given.
   *
   * @param url The resource.
   * @param keyInfo Where the resource stands in the key scopes of the map, may be
   *     <code>null</code>.
   * @return <code>true</code> when a node was selected.
   */
  @Override
  public boolean selectLocation(URL url, KeyInfo keyInfo) {
    List<AuthorNode> nodes = findNodes(new ArrayList<>(List.of(url)), null);
    AuthorNode chosen = null;
    for (AuthorNode node : nodes) {
      if (keyInfo == null || keyInfo.getKeyScopeStack() == null
          || TopicRefCustomizer.getKeyScopes(node).equals(scopesText(keyInfo))) {
        chosen = node;
        break;
      }
    }
    if (chosen == null && !nodes.isEmpty()) {
      chosen = nodes.get(0);
    }
    if (chosen != null) {
      selectNodes(new AuthorNode[] {chosen});
    }
    return chosen != null;
  }

  /**
   * @param keyInfo A place in the key scopes.
   * @return Its key scopes written as {@link TopicRefCustomizer#getKeyScopes(AuthorNode)} writes
   *     them.
   */
  private static String scopesText(KeyInfo keyInfo) {
    StringBuilder value = new StringBuilder();
    for (Set<String> level : keyInfo.getKeyScopeStack()) {
      if (value.length() > 0) {
        value.append('/');
      }
      value.append(String.join(",", level));
    }
    return value.toString();
  }

  @Override
  public void selectPaths(TreePath[] treePaths) {
    if (treePaths != null && treePaths.length > 0) {
      setSelectionPaths(treePaths);
      scrollPathToVisible(treePaths[0]);
    }
  }

  /**
   * Selects nodes of the map.
   *
   * @param nodes The nodes.
   */
  public void selectNodes(AuthorNode[] nodes) {
    List<TreePath> paths = new ArrayList<>();
    if (nodes != null) {
      for (AuthorNode node : nodes) {
        if (node != null && isShown(node)) {
          paths.add(new TreePath(treeModel.getPathToRoot(node)));
        }
      }
    }
    if (paths.isEmpty()) {
      clearSelection();
    } else {
      selectPaths(paths.toArray(new TreePath[0]));
    }
  }

  /**
   * @param template The template the next new topics are made from.
   */
  @Override
  public void selectTemplate(EditorTemplate template) {
    this.selectedTemplate = template;
  }

  /**
   * @return The template the new topics were last made from, <code>null</code> if none.
   */
  public EditorTemplate getSelectedTemplate() {
    return selectedTemplate;
  }

  @Override
  public void setMapLabel(Object label) {
    this.mapLabel = label;
    repaint();
  }

  /**
   * Sets the style of a node and shows it again.
   *
   * @param node The node.
   * @param style The CSS style, as the node keeps it in its "style" pseudo attribute.
   */
  @Override
  public void setNodeStyle(AuthorNode node, String style) {
    AuthorDocumentControllerImpl controller = source.getController();
    if (node instanceof AuthorElement && controller != null) {
      if (style == null) {
        controller.removePseudoClass("style", (AuthorElement) node);
      } else {
        controller.setPseudoClass(style, (AuthorElement) node);
      }
      refreshNodes(new AuthorNode[] {node});
    }
  }

  @Override
  public void setSelectionLocked(boolean locked) {
    this.selectionLocked = locked;
  }

  /**
   * @return <code>true</code> while the selection must not change.
   */
  public boolean isSelectionLocked() {
    return selectionLocked;
  }

  @Override
  public void setDisableHeavyOperations(boolean disableHeavyOperation) {
    this.heavyOperationsDisabled = disableHeavyOperation;
  }

  /**
   * @param node A node of the tree.
   * @return The text the tree shows for it: the title of the map or of the reference's target.
   */
  public String getNodeText(Object node) {
    if (node instanceof ElementNode) {
      ElementNode element = (ElementNode) node;
      if (mapLabel != null && MapTreeUtil.isRootMapNode(element)) {
        return mapLabel.toString();
      }
      MapTreeController resolver = heavyOperationsDisabled ? null : targetResolver;
      String title = MapTreeUtil.getTitleText(resolver, element, ContextKeyManager.getDefault(),
          new AcceptAllFilter(), null, true);
      return title != null ? title : element.getName();
    }
    return "";
  }

  /**
   * @see ro.dalvetec.i18n.Translator#getString(java.lang.String)
   */
  @Override
  public String getString(String messageKey) {
    return I18nSupport.getTranslator().getString(messageKey);
  }

  /**
   * @see ro.dalvetec.i18n.Translator#hasKey(java.lang.String)
   */
  @Override
  public boolean hasKey(String messageKey) {
    return I18nSupport.getTranslator().hasKey(messageKey);
  }

  /**
   * Shows a node of the map: its title, and the icon of its kind (map, topic, chapter, ...) with a
   * mark when its target is missing.
   */
  private class MapNodeRenderer extends DefaultTreeCellRenderer {
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
        boolean expanded, boolean leaf, int row, boolean focused) {
      super.getTreeCellRendererComponent(tree, getNodeText(value), selected, expanded, leaf, row, focused);
      if (value instanceof AuthorElement) {
        MapTreeUtil.TagOutlineInfo outline = MapTreeUtil.getTagOutlineInfo(
            heavyOperationsDisabled ? null : targetResolver, (AuthorElement) value);
        Icon icon = null;
        if (outline != null) {
          String path = expanded ? null : IconMap.getIconPath(outline.getText() + "_CLOSED");
          if (path == null) {
            path = IconMap.getIconPath(outline.getText());
          }
          icon = path != null ? Icons.getIcon(path) : null;
          if (outline.isUnresolved()) {
            icon = new DualIconDifference(icon, Icons.getIcon("/images/TopicrefMissing10.png"));
          }
        }
        if (icon != null) {
          setIcon(icon);
        }
      }
      return this;
    }
  }
}
