/*
 * Keeps the selection of the DITA map tree shown by the primary map editor manager in step with
 * the Author page of the secondary manager's selected editor, in both directions. A tree selection
 * listener, moved to the current map tree by rebindTreeListener whenever the primary manager's
 * editors change, selects the matching node ranges in the Author page through syncTreeToEditor. In
 * the other direction, a caret listener attached by onEditorActivated maps caret and selection
 * changes back to tree paths through syncEditorToTree. Events from the secondary manager go
 * through one delayed, coalescing timer. Each direction removes the other side's listener while it
 * sets a selection, so that a change does not echo back.
 */
package ro.dalvetec.ecss.dita.mapeditor;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.component.AbstractHighlightComponent;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.dita.DitaContentDetector;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionModel;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AnchorOffsetUtil;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.tree.TreeUtil;

/**
 * 
 * Maintains a selection link between the DITA map tree and the Author page of the editor
 * opened in the secondary {@link DitaMapEditorManager}.
 */
public class MapEditorLinker
{
  /**
   * Acts as a switch alongside the "link.dita.map.with.editor.option" option, which is read at
   * event time; set through setLinkEnabled.
   */
  private boolean linkEnabled = true;
  /**
   * May be null, in which case no listener is added to it and the timer callback passes null to
   * onEditorActivated.
   */
  private DitaMapEditorManager secondaryEditorManager;
  private static final Logger logger = LoggerFactory.getLogger(MapEditorLinker.class.getName());
  private DitaMapEditorManager editorManager;
  /**
   * The caret listener most recently built by attachCaretListener; it is suspended and taken off
   * the viewport while syncTreeToEditor sets a selection.
   */
  private AbstractHighlightComponent caretListener;
  /**
   * Weak, so this linker does not keep a closed Author view alive; syncTreeToEditor compares it by
   * identity with the current viewport to decide whether the caret listener must be removed.
   */
  private WeakReference<AuthorComponent4> viewportRef;
  /**
   * Built once, on the first rebind that finds a tree, and then moved from tree to tree.
   */
  private TreeSelectionListener treeSelectionListener;
  /**
   * The tree that currently holds treeSelectionListener; syncEditorToTree checks it by identity
   * before removing that listener.
   */
  private WeakReference<DitaActionContext> treeRef;
  
  /**
   * Fired by refreshTimer; it reads the secondary manager's selected editor when the timer fires
   * rather than when the event arrived, so a burst of events is handled against the final state.
   */
  private final ActionListener editorActionListener = new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      DitaMapEditorManager secondary = MapEditorLinker.this.secondaryEditorManager;
      MapEditorLinker.this.onEditorActivated(secondary != null ? secondary.getSelectedEditor() : null);
    }
  };
  private Timer refreshTimer;
  
  /**
   * @param editorManager
   *          The map editor manager.
   * @param _secondaryEditorManager
   *          The secondary editor manager.
   */
  public MapEditorLinker(DitaMapEditorManager editorManager, DitaMapEditorManager _secondaryEditorManager)
  {
    // With no repeats and with coalescing, every restart pushes the single run of
    // onEditorActivated back by UPDATE_DELAY. For example, opening an editor and then selecting it
    // in quick succession yields one call.
    this.refreshTimer = new Timer(AbstractHighlightComponent.UPDATE_DELAY, this.editorActionListener);
    this.editorManager = editorManager;
    this.secondaryEditorManager = _secondaryEditorManager;
    this.refreshTimer.setRepeats(false);
    this.refreshTimer.setCoalesce(true);
    if (this.secondaryEditorManager != null)
    {
      // Each of the four secondary events only restarts the timer, so all the work is deferred.
      _secondaryEditorManager.addEditorManagerListener(new EditorManagerAdapter()
      {
        @Override
        public void editorSelected(EditorPageHost editor)
        {
          MapEditorLinker.this.refreshTimer.restart();
        }
        
        @Override
        public void editorOpened(EditorHandle editor)
        {
          MapEditorLinker.this.refreshTimer.restart();
        }
        
        @Override
        public void editorClosed(EditorHandle editor)
        {
          MapEditorLinker.this.refreshTimer.restart();
        }
        
        @Override
        public void editorPageChanged(EditorHandle editor)
        {
          MapEditorLinker.this.refreshTimer.restart();
        }
      });
    }
    // Primary events rebind the tree listener at once, with no delay, so it follows whichever map
    // page is current.
    editorManager.addEditorManagerListener(new EditorManagerAdapter()
    {
      @Override
      public void editorSelected(EditorPageHost editor)
      {
        MapEditorLinker.this.rebindTreeListener();
      }
      
      @Override
      public void editorOpened(EditorHandle editor)
      {
        MapEditorLinker.this.rebindTreeListener();
      }
      
      @Override
      public void editorClosed(EditorHandle editor)
      {
        MapEditorLinker.this.rebindTreeListener();
      }
      
      @Override
      public void editorPageChanged(EditorHandle editor)
      {
        MapEditorLinker.this.rebindTreeListener();
      }
    });
  }
  
  /**
   * Takes the listener off the previous tree if that tree is still reachable, then puts it on the
   * tree of the selected map page. When no map page is selected, treeRef still holds the old
   * reference.
   */
  private void rebindTreeListener()
  {
    DitaActionContext newTree = null;
    if ((this.treeRef != null) && (this.treeSelectionListener != null))
    {
      DitaActionContext oldTree = this.treeRef.get();
      if (oldTree != null) {
        oldTree.removeTreeSelectionListener(this.treeSelectionListener);
      }
    }
    newTree = findMapTree();
    if (newTree != null)
    {
      if (this.treeSelectionListener == null) {
        this.treeSelectionListener = new TreeSelectionListener()
        {
          public void valueChanged(TreeSelectionEvent e)
          {
            if (MapEditorLinker.this.linkEnabled && Options.getInstance().getBooleanProperty("link.dita.map.with.editor.option")) {
              MapEditorLinker.this.syncTreeToEditor();
            }
          }
        };
      }
      newTree.addTreeSelectionListener(this.treeSelectionListener);
      this.treeRef = new WeakReference(newTree);
    }
  }
  
  /**
   * Returns null unless the primary manager's selected editor is showing a MapPage.
   */
  private DitaActionContext findMapTree()
  {
    DitaActionContext tree = null;
    EditorPageHost selectedEditor = this.editorManager.getSelectedEditor();
    if (selectedEditor != null)
    {
      EditorPage currentPage = selectedEditor.getCurrentPage();
      if ((currentPage instanceof MapPage)) {
        tree = ((MapPage)currentPage).getMapTree();
      }
    }
    return tree;
  }
  
  /**
   * Returns null when there is no secondary manager, no selected editor, or the current page is
   * not an Author page.
   */
  private AuthorEditorPage getCurrentPageAuthor()
  {
    AuthorEditorPage editor = null;
    if ((this.secondaryEditorManager != null) && (this.secondaryEditorManager.getSelectedEditor() != null))
    {
      EditorPage currentPage = this.secondaryEditorManager.getSelectedEditor().getCurrentPage();
      if ((currentPage instanceof AuthorEditorPage)) {
        editor = (AuthorEditorPage)currentPage;
      }
    }
    return editor;
  }
  
  /**
   * The Swing component showing an editor page: the author view or the text area, null for
   * other pages.
   */
  private static Component getPageComponent(EditorPage page) {
    if (page instanceof AuthorEditorPage) {
      return ((AuthorEditorPage) page).getSwingComponent();
    }
    return page instanceof BaseEditorPage ? ((BaseEditorPage) page).getTextComponent() : null;
  }

  /**
   * Always detaches the previous caret listener first. After that it does nothing more unless
   * keyboard focus is inside the activated editor's page component, so an activation without focus
   * only unlinks.
   */
  private void onEditorActivated(EditorPageHost editor)
  {
    detachCaretListener();
    if (editor != null)
    {
      Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
      Component editorComponent = getPageComponent(editor.getCurrentPage());
      if ((focusOwner != null) && (editorComponent != null) && (SwingUtilities.isDescendingFrom(focusOwner, editorComponent)))
      {
        if ((this.linkEnabled) && (Options.getInstance().getBooleanProperty("link.dita.map.with.editor.option"))) {
          boolean selectionSet = false;
          String key = null;
          EditorPageHost mapEditor = this.editorManager.getSelectedEditor();
          if ((mapEditor instanceof MapEditor))
          {
            MapEditor mapPluginEditor = (MapEditor)mapEditor;
            EditorPage currentPage = mapPluginEditor.getCurrentPage();
            if ((currentPage instanceof MapPage))
            {
              MapPage mapPage = (MapPage)currentPage;
              DitaActionContext tree = mapPage.getMapTree();
              // Key information taken from the editor's query parameters lets the tree pick the
              // matching map location when a topic is referenced from several key scopes.
              KeyInfoResolver.KeyInfo info = KeyInfoResolver.getKeyInfo(editor.getCustomOxygenQueryParams());
              selectionSet = tree.selectLocation(editor.getEditorLocation(), info);
              if (selectionSet)
              {
                // Only when exactly one tree node matches does it write the node's start offset
                // and its URI-encoded map system ID into the editor's query parameters. It copies
                // any existing map, keeping its order, instead of changing it in place.
                AuthorNode[] selectedNodes = tree.getSelectedNodes(true);
                if ((selectedNodes != null) && (selectedNodes.length == 1))
                {
                  AuthorNode selectedNode = selectedNodes[0];
                  Map<String, String> customOxygenQueryParams = editor.getCustomOxygenQueryParams();
                  Map<String, String> params;
                  if (customOxygenQueryParams == null) {
                    params = new HashMap();
                  } else {
                    params = new LinkedHashMap(customOxygenQueryParams);
                  }
                  params.put("KeyscopeContextOffset", String.valueOf(selectedNode.getStartOffset()));
                  params.put("KeyscopeContextMapURL", URLUtil.encodeURIComponent(selectedNode.getOwnerDocument().getSystemID()));
                  editor.setCustomQueryParams(params);
                }
              }
            }
          }
          // The fallback runs when the tree did not select the location and the activated editor
          // is itself a DITA map. It brings that map's editor to the front in the primary manager,
          // then links the caret only if the selected map editor now has the same location.
          if ((!selectionSet) && (DitaContentDetector.isDitaMap(editor.getEditorLocation().toString())))
          {
            EditorHandle mapEditorHandle = this.editorManager.getEditorForURL(editor.getEditorLocation());
            if ((mapEditorHandle != null) && (mapEditorHandle.getEditor(false) != this.editorManager.getSelectedEditor())) {
              this.editorManager.setSelectedEditor(mapEditorHandle.getEditor(false));
            }
            if ((this.editorManager.getSelectedEditor() != null) && (Equaler.verifyEquals(editor.getEditorLocation(), this.editorManager.getSelectedEditor().getEditorLocation())))
            {
              EditorPage currentPage = this.editorManager.getSelectedEditor().getCurrentPage();
              if ((currentPage instanceof MapPage)) {
                attachCaretListener(editor, (MapPage)currentPage);
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Removes the listener from the viewport only if that viewport is still reachable. The
   * caretListener and viewportRef fields are left set.
   */
  private void detachCaretListener()
  {
    AuthorComponent4 viewport;
    if ((this.caretListener != null) && (this.viewportRef != null))
    {
      viewport = this.viewportRef.get();
      if (viewport != null) {
        viewport.removeCaretListener(this.caretListener);
      }
    }
  }
  
  /**
   * The viewport comes from the secondary manager's current Author page, not from the editor
   * argument, which only has to be non-null. When no Author page is open, nothing is attached.
   */
  private void attachCaretListener(EditorPageHost editor, MapPage mapPage)
  {
    if ((mapPage == null) || (editor == null)) {
      return;
    }
    AuthorEditorPage editorPage = getCurrentPageAuthor();
    if (editorPage != null)
    {
      final AuthorComponent4 viewport = editorPage.getViewport();
      if (viewport != null)
      {
        this.viewportRef = new WeakReference(viewport);
        // Document changes are ignored; only caret updates are forwarded, and they are delayed by
        // the same UPDATE_DELAY.
        this.caretListener = new AbstractHighlightComponent(new DelayedActionTimer(AbstractHighlightComponent.UPDATE_DELAY), viewport.getController()) {
          @Override
          public void documentChanged(AuthorDocumentImpl oldDocument, AuthorDocumentImpl newDocument) {}
          
          @Override
          public void caretUpdated(AuthorCaretEvent e)
          {
            MapEditorLinker.this.syncEditorToTree(mapPage, viewport, e);
          }
        };
        viewport.addCaretListener(this.caretListener);
      }
    }
  }
  
  /**
   * Maps editor nodes to tree paths in two steps. First, each node's start offset plus one, a
   * position inside the node, gives an anchor in the edited document. Then that anchor gives an
   * offset in the map tree's document model, and the node found there gives a path. A node without
   * an anchor keeps offset 0. A bad location stops the loop, and the paths gathered so far are
   * kept. The result is null only for a null or empty input, and it is empty when the model is not
   * a MapTreeModel.
   */
  private static TreePath[] toTreePaths(MapPage mapPage, AuthorAccess authorAccess, List<AuthorNode> authorNodes)
  {
    TreePath[] treePaths = null;
    if ((authorNodes != null) && (!authorNodes.isEmpty()))
    {
      List<TreePath> treePathList = new ArrayList();
      XMLAnchor[] anchors = new XMLAnchor[authorNodes.size()];
      for (int i = 0; i < authorNodes.size(); i++)
      {
        AuthorNode node = authorNodes.get(i);
        XMLAnchor anchor = AnchorOffsetUtil.getAnchorAtOffset((AuthorDocumentControllerImpl)authorAccess.getDocumentController(), node.getStartOffset() + 1);
        if (anchor != null) {
          anchors[i] = anchor;
        }
      }
      DitaActionContext tree = mapPage.getMapTree();
      // The offsets array lines up with anchors by index. For example, with two nodes where only
      // the first has an anchor, it holds the first node's map offset and then 0.
      int[] offsets = new int[anchors.length];
      AuthorDocumentControllerImpl mapController = tree.getDocumentController();
      for (int i = 0; i < anchors.length; i++) {
        if (anchors[i] != null) {
          offsets[i] = AnchorOffsetUtil.getOffset(mapController.getDocumentModel(), anchors[i]);
        }
      }
      try
      {
        TreeModel model = tree.getMapTreeModel();
        if ((model instanceof MapTreeModel))
        {
          MapTreeModel treeModel = (MapTreeModel)model;
          for (int i = 0; i < offsets.length; i++)
          {
            AuthorNode node = mapController.getNodeAtOffset(offsets[i]);
            TreePath path = new TreePath(treeModel.getPathToRoot(node));
            treePathList.add(path);
          }
        }
      }
      catch (BadLocationException e)
      {
        logger.warn(String.valueOf(e), e);
      }
      treePaths = treePathList.toArray(new TreePath[treePathList.size()]);
    }
    return treePaths;
  }
  
  /**
   * Enabling with sync restarts the timer so that the link is set up again after the delay.
   * Disabling leaves the listeners attached; the tree listener then skips its work because of the
   * flag.
   */
  public void setLinkEnabled(boolean linkEnabled, boolean sync)
  {
    this.linkEnabled = linkEnabled;
    if ((sync) && (this.linkEnabled)) {
      this.refreshTimer.restart();
    }
  }
  
  /**
   * Pushes the tree selection into the Author page, but only when the map tree and the Author page
   * belong to editors with the same location.
   */
  private void syncTreeToEditor()
  {
    DitaActionContext tree = findMapTree();
    EditorPageHost mapEditor = this.editorManager.getSelectedEditor();
    if (mapEditor != null)
    {
      URL mapEditorLocation = mapEditor.getEditorLocation();
      Object interactor = null;
      AuthorEditorPage textPage = getCurrentPageAuthor();
      if ((tree != null) && (textPage != null))
      {
        URL textEditorLocation = textPage.getParentEditor().getEditorLocation();
        if ((mapEditorLocation != null) && (textEditorLocation != null) && (mapEditorLocation.equals(textEditorLocation)))
        {
          TreePath[] treePaths = (TreePath[])null;
          treePaths = TreeUtil.getSelectedPaths(tree);
          List<ContainerNode> selectedElements = new ArrayList();
          if ((treePaths != null) && (treePaths.length > 0))
          {
            for (int i = 0; i < treePaths.length; i++)
            {
              // Tree nodes are cast to ContainerNode, so the map tree model must hold
              // ContainerNode path components.
              ContainerNode node = (ContainerNode)treePaths[i].getLastPathComponent();
              selectedElements.add(node);
            }
            if (!selectedElements.isEmpty()) {
              // Suspends the caret listener so that the selection set here is not mapped back to
              // the tree; the finally block resumes it even if a step throws.
              if (this.caretListener != null) {
                this.caretListener.setSuspended(true);
              }
              try
              {
                AuthorComponent4 viewport = textPage.getViewport();
                List<AuthorNode> authorNodes = toAuthorNodes(tree, viewport, selectedElements);
                if (authorNodes != null)
                {
                  AuthorSelectionModel selectionModel = viewport.getAuthorAccess().getEditorAccess().getAuthorSelectionModel();
                  List<ContentInterval> intervals = new ArrayList();
                  for (AuthorNode authorNode : authorNodes) {
                    // Each matched node becomes one interval running from its start to its end
                    // offset, so the whole element is selected.
                    intervals.add(new ContentInterval(authorNode.getStartOffset(), authorNode.getEndOffset()));
                  }
                  boolean reAddCaretListener = false;
                  // The caret listener is also removed for the duration, but only when it is
                  // registered on this very viewport, so it is added back to the same one.
                  if ((this.viewportRef != null) && (this.viewportRef.get() == viewport))
                  {
                    viewport.removeCaretListener(this.caretListener);
                    reAddCaretListener = true;
                  }
                  if (selectionModel != null) {
                    selectionModel.setSelectionIntervals(intervals, true);
                  }
                  if (reAddCaretListener) {
                    viewport.addCaretListener(this.caretListener);
                  }
                }
              }
              finally
              {
                if (this.caretListener != null) {
                  this.caretListener.setSuspended(false);
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Turns the Author selection into tree paths. With a selection, it gathers the nodes each
   * interval covers; without one, it takes the single node at the caret offset. Intervals or
   * offsets that raise a bad location are logged and skipped.
   */
  private void syncEditorToTree(MapPage mapPage, AuthorComponent4 viewport, AuthorCaretEvent e)
  {
    List<AuthorNode> selectedNodes = new ArrayList();
    AuthorAccess authorAccess = viewport.getAuthorAccess();
    if (authorAccess != null)
    {
      AuthorSelectionModel selectionModel = authorAccess.getEditorAccess().getAuthorSelectionModel();
      DitaActionContext tree = mapPage.getMapTree();
      if (selectionModel != null)
      {
        if (selectionModel.hasSelection())
        {
          List<ContentInterval> intervals = selectionModel.getSelectionIntervals();
          if (!intervals.isEmpty())
          {
            for (ContentInterval interval : intervals) {
              try
              {
                List<AuthorNode> rangeSelectedNodes = authorAccess.getDocumentController().getNodesToSelect(interval.getStartOffset(), interval.getEndOffset());
                if ((rangeSelectedNodes != null) && (!rangeSelectedNodes.isEmpty())) {
                  selectedNodes.addAll(rangeSelectedNodes);
                }
              }
              catch (BadLocationException ex)
              {
                logger.warn(String.valueOf(ex), ex);
              }
            }
          }
        }
        else
        {
          try
          {
            AuthorNode selectedNode = authorAccess.getDocumentController().getNodeAtOffset(e.getOffset());
            if (selectedNode != null) {
              selectedNodes.add(selectedNode);
            }
          }
          catch (BadLocationException ex)
          {
            logger.warn(String.valueOf(ex), ex);
          }
        }
      }
      if (!selectedNodes.isEmpty())
      {
        // The tree listener is removed while the paths are selected, and only if it belongs to
        // this tree, so the tree change does not run syncTreeToEditor back into the editor.
        TreePath[] treePaths = toTreePaths(mapPage, authorAccess, selectedNodes);
        if ((tree != null) && (treePaths != null))
        {
          boolean reAddTreeListener = false;
          if ((this.treeRef != null) && (this.treeRef.get() == tree))
          {
            tree.removeTreeSelectionListener(this.treeSelectionListener);
            reAddTreeListener = true;
          }
          tree.selectPaths(treePaths);
          if (reAddTreeListener) {
            tree.addTreeSelectionListener(this.treeSelectionListener);
          }
        }
      }
    }
  }
  
  /**
   * Does the reverse of toTreePaths. Each map node's start offset plus one gives an anchor in the
   * map document, and that anchor gives an offset and a node in the edited document. Nodes with no
   * anchor, and offsets that raise a bad location, are left out. The result is null when any input
   * is missing or mapNodes is empty.
   */
  private static List<AuthorNode> toAuthorNodes(DitaActionContext tree, AuthorComponent4 textComponent, List<ContainerNode> mapNodes)
  {
    List<AuthorNode> _ret = null;
    if ((tree != null) && (mapNodes != null) && (!mapNodes.isEmpty()) && (textComponent != null))
    {
      _ret = new ArrayList();
      AuthorDocumentControllerImpl textController = textComponent.getController();
      List<XMLAnchor> anchors = new ArrayList();
      for (ContainerNode mapNode : mapNodes)
      {
        XMLAnchor anchor = AnchorOffsetUtil.getAnchorAtOffset(tree.getDocumentController(), mapNode.getStartOffset() + 1);
        if (anchor != null) {
          anchors.add(anchor);
        }
      }
      for (XMLAnchor anchor : anchors) {
        if (anchor != null)
        {
          int offset = AnchorOffsetUtil.getOffset(textController.getDocumentModel(), anchor);
          try
          {
            AuthorNode selectedNode = textController.getNodeAtOffset(offset);
            if (selectedNode != null) {
              _ret.add(selectedNode);
            }
          }
          catch (BadLocationException e)
          {
            if (logger.isDebugEnabled()) {
              logger.debug(String.valueOf(e), e);
            }
          }
        }
      }
    }
    return _ret;
  }
}
