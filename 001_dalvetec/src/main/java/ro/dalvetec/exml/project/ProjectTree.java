package ro.dalvetec.exml.project;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JRootPane;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.TaskCallback;
import ro.dalvetec.exml.editor.EditorProjectSupport;
import ro.dalvetec.exml.editor.FlavorConstants;
import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.transfer.TreePathsTransferData;
import ro.dalvetec.exml.transfer.TreePathsTransferable;
import ro.dalvetec.ui.BaseTree;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.action.ActionSupport;
import ro.dalvetec.ui.action.dnd.DropFeedback;
import ro.dalvetec.ui.action.dnd.TreeDropInfo;
import ro.dalvetec.ui.tree.NodeTextProvider;
import ro.dalvetec.ui.tree.TreePathUtil;

/**
 * Project Tree. 
 */
public class ProjectTree extends BaseTree implements ProjectConstants,
    TaskCallback, EditorProjectSupport {

  /**
   * Logger for logging.
   */
  private static final org.slf4j.Logger logger =
      LoggerFactory.getLogger(ProjectTree.class.getName());
  /**
   * The model of the tree.
   */
  private ProjectTreeModel pTModel;

  /**
   * The drop handler associated with this tree.
   */
  private final ProjectDropHandler pView;

  /**
   * The action support for this component.
   */
  private final ActionSupport acSupport;
  /**
   * The data flavor for transferring paths from a tree to project.
   */
  public static final DataFlavor PROJECT_PATHS_FLAVOR = new DataFlavor(
      "application/x-java-jvm-local-objectref;class=" +TreePathsTransferData.class.getCanonicalName(), "ProjectTreePaths");

  /**
   * The project view which contains projectTree component.
   */
  private final ProjectView projectView;
  
  /**
   * The cell editor associated with this project tree.
   */
  private ProjectTreeCellEditor cellEditor;
  
  /**
   * The popup shown for the hovered row of the project tree.
   */
  private ProjectTreePopup popupMenu;
  /** The hover timer. */
  private DelayedActionTimer hoverTimer = new DelayedActionTimer(500);
  /** The row from the mouse position. */
  private int hoverRow;

  /**
   * Constructor.
   * 
   * @param projectView The project view which contains the tree.
   */
  public ProjectTree(ProjectView projectView) {
	ClipboardUtil.setComponentName(
		this, messages.getString("Project"), null);  
    this.projectView = projectView;
    this.dropFeedback = DropFeedback.TREE;  
    // Large-model mode is a hint to the UI delegate to keep less cached state per row.
    setLargeModel(true);

    ProjectTreeCellRenderer rend = new ProjectTreeCellRenderer(false, projectView);
    setCellRenderer(rend);
    // The editor is built around the same renderer instance, so editing shows the node the way it
    // is painted.
    cellEditor = new ProjectTreeCellEditor(this, rend);
    setCellEditor(cellEditor);
    setEditable(true);

    this.addTreeWillExpandListener(new TreeWillExpandListener() {

          @Override
          public void treeWillCollapse(TreeExpansionEvent event)
              throws ExpandVetoException {

            TreePath ppath = event.getPath();
            int row = getRowForPath(ppath);
            // Row 0 is the root, so the root always stays expanded. Collapsing any other row is
            // allowed.
            if (row == 0) {
              // Veto the collapsing of the root node
              if (logger.isDebugEnabled())
                logger.debug("veto collapse\n\n\n");
              throw new ExpandVetoException(event, "Cannot collapse root");
            }
          }

          @Override
          public void treeWillExpand(TreeExpansionEvent event)
              throws ExpandVetoException {
          }
        });

    // Without this registration, Swing never asks the tree for tooltips, and the renderer's
    // tooltip text is not shown.
    ToolTipManager.sharedInstance().registerComponent(this);


    // The same drop handler serves tree drag and drop, the paste code below, and the flavor action
    // provider.
    pView = new ProjectDropHandler(projectView);
    setDropHandler(pView);
    FlavorConstants fConst = new FlavorConstants();
    fConst.setHandler(pView);

    acSupport = new ActionSupport();
    this.acSupport.addActionProvider(fConst);
    addKeyListener(new KeyAdapter() {

          @Override
          public void keyPressed(KeyEvent e) {

            // With no selection, the path is null. isExpanded(null) is false and expandPath
            // ignores null and leaf paths, so Enter then does nothing.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
              TreePath p = getSelectionPath();
              if (isExpanded(p)) {
                collapsePath(p);
              } else {
                expandPath(p);
              }
            } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
              popupMenu.hidePopup();
            }
          }
        });
    
    // When the timer fires, the popup is shown only if a row is still hovered. -1 means no row.
    hoverTimer.addListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if(hoverRow != -1){
          popupMenu.showPopup();
        }
      }
    });
    
    addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        // Clearing the hover also hides the popup and restarts the timer through setHoverRow.
        setHoverRow(-1);
      }
    });
    
    // The listeners above reference the popup, so it must exist before the first event arrives.
    popupMenu = new ProjectTreePopup(this);
    this.addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseDragged(MouseEvent e) {
        // Dragging rows hides the hover popup so it does not cover the drop target.
        popupMenu.hidePopup();
      }
    });
  }

  /**
   * @see javax.swing.JTree#startEditingAtPath(javax.swing.tree.TreePath)
   */
  @Override
  public void startEditingAtPath(TreePath path) {
    // Clearing the hover hides the popup before the editor appears. Hover tracking is also
    // suspended while editing.
    setHoverRow(-1);
    if (path != null) {
      // Don't allow edit of the root
      if (path.getPathCount() > 1) {
        // Gets the filename from the element renderer and if not null it starts editing.
        String s1 = ProjectNodeUtil.getFileName(path.getLastPathComponent());
        if (s1 != null) {
          super.startEditingAtPath(path);
          // This runs only after the superclass has been asked to start editing the path.
          cellEditor.onEditingStarted();
        }
      }
    }
  }

  /**
   * Forces the renderer to be changed
   * 
   * @param isSorted If <code>true</code> the renderer is initialized
   * to show sorted model nodes.
   */
  public void setRendererStyle(boolean isSorted){
    setCellRenderer(new ProjectTreeCellRenderer(isSorted, projectView));
  }

  /**
   * Help method, to be called after model change to prevent the renderer to show
   * nodes in the wrong font or color (ex : sorting a tree after deleting all elements
   * from the last levels -  items will continue to be created and stored) 
   */
  public void refreshRenderer(){
    // This assumes the current renderer is a ProjectTreeCellRenderer. Any other renderer causes a
    // ClassCastException.
    ProjectTreeCellRenderer rend = (ProjectTreeCellRenderer)getCellRenderer();
    setCellRenderer(new ProjectTreeCellRenderer(rend.isSorted(), projectView));
  }

  /**
   * Selects the specified node
   * 
   * @param n The node to be selected.
   */
  public void selectNode(Node n){
    if(logger.isDebugEnabled())
      logger.debug("Current node is : " + n.getNodeName());

    // pTModel must already be set through setModel with a ProjectTreeModel, otherwise this throws
    // a NullPointerException.
    TreePath tPath = new TreePath(pTModel.getPathToNode(n));

    if (logger.isDebugEnabled())
      logger.debug("tPath is : " + tPath.toString());

    setSelectionPath(tPath);

    scrollPathToVisible(tPath);
  }

  /**
   * Updates the UI.
   */
  @Override
  public void updateUI() {
    // The renderer is recreated after a look-and-feel change so it picks up the new UI defaults.
    // During JTree construction the renderer is not a ProjectTreeCellRenderer yet, so this branch
    // is skipped before projectView is assigned.
    super.updateUI();
    TreeCellRenderer rend = getCellRenderer();
    if(rend instanceof ProjectTreeCellRenderer){
      setCellRenderer(new ProjectTreeCellRenderer(((ProjectTreeCellRenderer)rend).isSorted(), projectView));
    }
  }

  /**
   * @see ro.dalvetec.ui.tree.NodeTextProvider#getNodeText(java.lang.Object)
   */
  @Override
  public String getNodeText(Object o){
    
    TreeCellRenderer renderer = getCellRenderer();
    // An empty string is returned when the renderer is of another type or gives no item info.
    String toRet = "";
    if(renderer instanceof ProjectTreeCellRenderer){
      ProjectTreeCellRenderer realRenderer = (ProjectTreeCellRenderer) renderer;
      NodeTextProvider.ItemInfo itemInfo = realRenderer.getItemInfo(o, this, false, !realRenderer.isSorted());
      if(itemInfo != null) {
        toRet = itemInfo.text;
      }
    }
    return toRet;
  }

  /**
   * The model which is associated with this tree.
   */
  @Override
  public void setModel(TreeModel model) {
    // A model of another type is still installed, but pTModel keeps its previous value.
    if(model instanceof ProjectTreeModel) {
      pTModel = (ProjectTreeModel)model;
      pTModel.setCanEdit(true);
    }
    super.setModel(model);
  }

  /**
   * @return The action support of this tree.
   */
  @Override
  public ActionSupport getActionSupport() {
    return acSupport;
  }

  /**
   * Passes the location below the selected node to the project view.
   */
  @Override
  public void execute() {
    if (getSelectionCount() > 0) {
      // The point is 5 pixels right of the selection's left edge, just below its bottom. For
      // example, bounds (20, 40, 100, 18) give (25, 58).
      Point p = new Point(0, 0);
      Rectangle r = this.getPathBounds(this.getSelectionPath());

      p.x = r.x + 5;
      p.y = r.y + r.height;

      projectView.selectRows(p.x, p.y);
    }
  }

  /**
   * Get the ProjectView that contains this tree.
   * @return the projectView The ProjectView. 
   */
  public ProjectView getProjectController() {
    return projectView;
  }

  /**
   * The files of the project the tree shows.
   *
   * @param recursive <code>true</code> to take the files inside the project's folders too.
   * @param progressTracker Told of the progress; a cancel from it ends the iteration.
   * @return The URLs of the files.
   */
  public Iterator<URL> getAllFiles(boolean recursive, ProgressTrackerInterface progressTracker) {
    return projectView.collectUrls(recursive, progressTracker);
  }

  /**
   * The files selected in the tree.
   *
   * @param recursive <code>true</code> to take the files inside the selected folders too.
   * @param progressTracker Told of the progress; a cancel from it ends the iteration.
   * @return The URLs of the selected files.
   */
  public Iterator<URL> getSelectedFiles(boolean recursive, ProgressTrackerInterface progressTracker) {
    return projectView.collectSelectedUrls(recursive, progressTracker);
  }
  
  /**
   * @return <code>true</code> if drag and drop is enabled in the project view options.
   */
  @Override
  protected boolean isDragAndDropEnabled() {
    Options options = Options.getInstance();
    return options.getBooleanProperty("view.project.dnd");
  }

  /**
   * @return The drop action for the given path and location.
   */
  @Override
  protected int getDropAction(TreePath activePath, Point location) {
    // This override always reports no drop action, whatever the path or location.
    return DnDConstants.ACTION_NONE;
  }

  /**
   * @return The objects to transfer for the given paths.
   */
  @Override
  protected Object[] getTransferObjects(TreePath[] paths) {
    // Paths nested under another selected path are dropped, so a child of a selected folder is not
    // transferred twice.
    return super.getTransferObjects(TreePathUtil.removeNestedPaths(paths));
  }

  /**
   * @return The URLs of the files and folders from the given paths.
   */
  @Override
  protected List<URL> getSelectedUrls(TreePath[] paths) {
    // File elements carry their URL in "name" and folder elements in "path". Malformed URLs are
    // skipped and logged only at debug level.
    List<URL> urlList = new ArrayList<URL>();
    for (int i = 0; i < paths.length; i++) {
      Object comp = paths[i].getLastPathComponent();
      if (comp instanceof Element) {
        Element e = (Element) comp;
        URL url;
        if (e.getNodeName().equals("file")) {
          try {
            url = new URL(e.getAttribute("name"));
            urlList.add(url);
          } catch (MalformedURLException ex) {
            if (logger.isDebugEnabled()) {
              logger.debug(ex.toString(), ex);
            }
          }
        } else if (e.getNodeName().equals("folder")) {
          try {
            url = new URL(e.getAttribute("path"));
            urlList.add(url);
          } catch (MalformedURLException ex) {
            if (logger.isDebugEnabled()) {
              logger.debug(ex.toString(), ex);
            }
          }
        }
      } else if (comp instanceof ProjectItem) {
        ProjectItem item = (ProjectItem) comp;
        try {
          urlList.add(URLUtil.correct(item.getFile()));
        } catch (MalformedURLException ex) {
          if (logger.isDebugEnabled()) {
            logger.debug(ex.toString(), ex);
          }
        }
      } 
    }
    return urlList;
  }

  /**
   * Pastes the clipboard content into the selected node.
   */
  public void pasteFromClipboard(){
    try {
      // Paste runs only with exactly one selected node as the target.
      if(getSelectionCount() == 1) {
        Transferable transferable = ClipboardHelper.getContents();
        //get the tree path and refine the selection to contain only one project object
        TreeDropInfo target = getDropInfo(getSelectionPath(), 0);
        if (transferable.isDataFlavorSupported(PROJECT_PATHS_FLAVOR)) {
          //Copy or cut
          TreePathsTransferData data = (TreePathsTransferData) transferable
              .getTransferData(PROJECT_PATHS_FLAVOR);
          TreePath[] sourcePaths = data.getPaths();
          // A copy flag gives ACTION_COPY. Otherwise the paste is a move.
          int dropAction = data.isCopy() ? DnDConstants.ACTION_COPY : DnDConstants.ACTION_MOVE;
          if (pView.canDrop(target.node, sourcePaths,
              dropAction, true)) {
            // The drop takes the node objects, not their paths.
            Object[] transferObjects = new Object[sourcePaths.length];
            for (int i = 0; i < transferObjects.length; i++) {
              transferObjects[i] = sourcePaths[i].getLastPathComponent();
            }

            pView.drop(target.node,
                transferObjects, target.index, !data.isCopy());

            //clear the clipboard after cut - after a cut or move the previous paths no longer exists
            if(!data.isCopy()) {
              // After a cut, the clipboard is replaced with an empty transferable, so a second
              // paste cannot move nodes that no longer exist at those paths.
              ClipboardHelper.setContents(new TreePathsTransferable(null, null, null, PROJECT_PATHS_FLAVOR), null);
            }
          }
        } else if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
          //copy
          @SuppressWarnings("unchecked")
          List<File> data = (List<File>)transferable.getTransferData(DataFlavor.javaFileListFlavor);
          // A pasted file list is always treated as a copy.
          if (pView.getFileDropAction(DnDConstants.ACTION_COPY, data, target.node, true) != DnDConstants.ACTION_NONE) {
            pView.dropFiles(target.node, data.toArray(), target.index);
          }
        }
      }
    } catch (UnsupportedFlavorException e) {
      logger.error(e.toString(), e);
    } catch (IOException e) {
      logger.error(e.toString(), e);
    } catch (IllegalStateException e) {
      logger.warn(e.toString(), e);
    }
  }

  /**
   * @see ro.dalvetec.ui.BaseTree#getAction(java.lang.String, java.lang.String)
   */
  @Override
  public AbstractAction getAction(String menuID, String menuItemID) {
    return projectView.getAction(menuID, menuItemID);
  }

  /**
   * @see javax.swing.JTree#getInvokesStopCellEditing()
   */
  @Override
  public boolean getInvokesStopCellEditing() {
    boolean invokesStopCellEditing = false;
    // This returns false until the cell editor has been assigned.
    if (cellEditor != null) {
      invokesStopCellEditing = cellEditor.isStopCellEditingInvoked();
    }
    return invokesStopCellEditing;
  }
  
  /**
   * @return The tree cell editor.
   */
  public ProjectTreeCellEditor getTreeCellEditor() {
    return cellEditor;
  }
  

  /**
   * @see ro.dalvetec.exml.TaskCallback#removeMissingPaths(javax.swing.tree.TreePath[])
   */
  @Override
  public void removeMissingPaths(TreePath[] missingPaths) {
    // A null array removes nothing. Only paths whose file exists no longer on disk are removed.
    // Nodes without a file are skipped.
    if (missingPaths != null) {
      for (TreePath path : missingPaths) {
        File f = ProjectNodeUtil.getFile(path.getLastPathComponent());
        if (f != null && !f.exists()) {
          pTModel.removeFile(f);
        }
      }
    }
  }
  
  /**
   * Updates the hovered row when the mouse moves.
   */
  @Override
  protected void processMouseMotionEvent(MouseEvent e) {
    super.processMouseMotionEvent(e);
    // Hover is not tracked while editing, or while the application popup menu reports itself
    // visible through the client property.
    if (!isEditing()) {
      // When not editing, track the row under the mouse.
      if (e.getID() == MouseEvent.MOUSE_MOVED) {
        if (!Boolean.TRUE.equals(getClientProperty("ApplicationPopupMenu.popupVisible"))) {
          // The closest row is used, so moving below the last row still hovers that row.
          setHoverRow(getClosestRowForLocation(e.getPoint().x, e.getPoint().y));
        }
      }
    }
  }
  
  @Override
  protected boolean isAutoDragEnabled() {
    return true;
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    super.processMouseEvent(e);

    // Leaving the tree into the hover popup keeps the hover. The point is converted to
    // layered-pane coordinates so it can be compared with the popup bounds.
    if (e.getID() == MouseEvent.MOUSE_EXITED) {
      JRootPane rootPane = ClipboardUtil.getRootPane(this);
      if (rootPane != null) {
        Point convertedPoint = 
            ClipboardUtil.convertPoint(
            this, e.getPoint(), rootPane.getLayeredPane());
        if (!popupMenu.getBounds().contains(convertedPoint)) {
          setHoverRow(-1);
        }
      }
    }
  }
  
  /**
   * Set the row to be hovered.
   * @param row Given row.
   */
  void setHoverRow(int row) {
    // Moving within the same row changes nothing, so the delay is not restarted. Any other change
    // hides the popup and restarts the delay.
    if (hoverRow != row) {
      popupMenu.hidePopup();
      hoverTimer.stop();
      hoverTimer.start();
      hoverRow = row;
    }
  }
  
  /**
   * @return hoverRow The hover row.
   */
  public int getHoverRow() {
    return hoverRow;
  }
}
