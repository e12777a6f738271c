/*
 * Shows a directory comparison as a tree table and opens the selected file pair in a floating diff
 * frame, or in the image/archive compare dialog. selectedNode is the state shared by openDiff,
 * closeDiff and getAdjacentNode: openDiff first calls closeDiff, which recompares the pair that
 * was open and refreshes the rows, and then records the new node. The DiffViewActions installed on
 * the diff frame and the compare dialog step to the previous or next node found by MergeExecutor,
 * closing both editors before opening the next pair. When the diff frame is closed or exited, the
 * parent frame is restored and the last opened pair is recompared.
 */
package ro.dalvetec.diff.ui.dirs;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.ui.DiffFilesFrameDescriptor;
import ro.dalvetec.diff.ui.DiffFilesMainFrame;
import ro.dalvetec.diff.ui.DiffViewActions;
import ro.dalvetec.diff.ui.files.CompareImagesDialog;
import ro.dalvetec.exml.ExitHandler;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.zip.ArchiveManager;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.treetable.ApplicationTreeTable;
import ro.dalvetec.ui.treetable.TreeTableController;
import ro.dalvetec.ui.treetable.TreeTableNodeType;

/**
 * Table view.
 *
 */
public class DirectoryTreeTable extends ApplicationTreeTable  {
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(DirectoryTreeTable.class.getName());
  /**
   * The node selected.
   */
  private DiffNode selectedNode;

  /**
   * The floating child diff File view. 
   */
  private DiffFilesMainFrame diffFrame = 
      new DiffFilesMainFrame(new DiffFilesFrameDescriptor(true), new ExitHandler() {
        /**
         * @see ro.dalvetec.exml.ExitHandler#handleExit()
         */
        @Override
        public void handleExit() {    
            // restoreMainFrame only acts once the diff frame is no longer visible.
            restoreMainFrame(parentFrame);
        }
      }, null, null, false, false, null);
  
  /**
   * The directory model.
   */
  private TreeTableNodeType treeModel;

  /**
   * The parent frame.
   */
  private final Frame parentFrame;

  /**
   * Create a new DiffTreeTable.
   * 
   * @param parentFrame The parent frame.
   */
  public DirectoryTreeTable(Frame parentFrame) {
    super(true,true);
    
    ClipboardUtil.setAccessibleInfo(this, "Compare directories", null);

    this.parentFrame = parentFrame;
    // Size, date and status columns are declared by the model as Long, Date and Integer, so these
    // class-based renderers pick them up.
    setDefaultRenderer(Long.class, new LongCellRenderer());
    setDefaultRenderer(Date.class, new DateCellRenderer());
    setDefaultRenderer(Integer.class, new StatusCellRenderer());
    // Closing the diff window, like its exit handler, recompares the last opened pair and brings
    // the parent frame back.
    diffFrame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
          restoreMainFrame(parentFrame);
      }
    });
    setShowGrid(true);
    setShowHorizontalLines(false);
    setIntercellSpacing(new Dimension(1, 1));
    getTableHeader().setReorderingAllowed(false);
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    
    // Bound for ancestor-of-focused-component so Home and End still work when a component inside
    // the table holds focus. Home selects and reveals the first row.
    InputMap iMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), HOME_ACTION);
    getActionMap().put(HOME_ACTION, new BaseAction() {
      @Override
      public void actionPerformed(ActionEvent e) {      
        int rows = getRowCount();
        if (rows > 0) {
          setSelectedRow(0);
          scrollRectToVisible(getCellRect(0, 0, true));
        }
      }
    });

    // End selects the last row and scrolls toward the bottom of the table.
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), END_ACTION);
    getActionMap().put(END_ACTION, new BaseAction() {
      @Override
      public void actionPerformed(ActionEvent e) {      
        int rows = getRowCount();
        if (rows > 0) {
          setSelectedRow(rows - 1);
          scrollRectToVisible(getCellRect(rows, 0, true));
        }
      }
    });
    
    // Renderers read colors from DiffColors on each paint, so a repaint is enough to apply changed
    // color options.
    DiffColors.getInstance().addListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if (DiffColors.DIRS_COLORS_PROPERTY.equals(evt.getPropertyName())) {
          repaint();
        }
      }
    });
    
    // cancelChanges moves to the previous adjacent node and applyChanges to the next one. isValid
    // and isModified report whether a previous or next node exists.
    DiffViewActions diffViewActions = new DiffViewActions() {
      /**
       * @see ro.dalvetec.diff.ui.DiffViewActions#cancelChanges()
       */
      @Override
      public void cancelChanges() {
        DiffNode prev = getAdjacentNode(false);
        if(logger.isDebugEnabled()) {
          logger.debug("diff prev" + prev);
        }
        if (prev != null) {
          // Recorded before the editors are closed, so the deferred focus request in openDiff
          // returns focus to the same side in the new pair.
          focusOnLeft = diffFrame.getDiffPanel().getLeftEditor().hasFocus();
          // Both editors must agree to close; if the left refuses, the right is not asked, and the
          // current pair stays open without moving.
          if (diffFrame.getDiffPanel().getLeftEditor().close(true)
              && diffFrame.getDiffPanel().getRightEditor().close(true)) {
            diffFrame.getDiffPanel().getLeftEditor().reset();
            diffFrame.getDiffPanel().getRightEditor().reset();
            // The selection and scroll change only when the new pair opened; for directories or
            // missing pairs openDiff returns false and the selection stays put.
            if (openDiff(prev)) {
              TreePath tp = buildTreePath(prev);
              setSelectedPath(tp);
              setSelectedPath(tp);
              scrollPathToVisible(tp);
            }
          }
        }
      }

      /**
       * @see ro.dalvetec.diff.ui.DiffViewActions#applyChanges()
       */
      @Override
      public void applyChanges() {
        DiffNode next = getAdjacentNode(true);
        if(logger.isDebugEnabled()) {
          logger.debug("diff next" + next);
        }
        if (next != null) {
          focusOnLeft = diffFrame.getDiffPanel().getLeftEditor().hasFocus();
          if (diffFrame.getDiffPanel().getLeftEditor().close(true)
              && diffFrame.getDiffPanel().getRightEditor().close(true)) {
            diffFrame.getDiffPanel().getLeftEditor().reset();
            diffFrame.getDiffPanel().getRightEditor().reset();
            if (openDiff(next)) {
              TreePath tp = buildTreePath(next);
              setSelectedPath(tp);
              setSelectedPath(tp);
              scrollPathToVisible(tp);
            }
          }
        }
      }

      /**
       * @see ro.dalvetec.diff.ui.DiffViewActions#isValid()
       */
      @Override
      public boolean isValid() {
        return getAdjacentNode(false) != null;
      }

      /**
       * @see ro.dalvetec.diff.ui.DiffViewActions#isModified()
       */
      @Override
      public boolean isModified() {
        return getAdjacentNode(true) != null;
      }
    };
    
    diffFrame.getDiffPanel().setDiffViewActions(diffViewActions);
    CompareImagesDialog.getInstance().setController(diffViewActions);
    
    // Lets selecting a path inside a collapsed folder, as the navigation actions do, show that
    // node.
    tableController.setExpandsSelectedPaths(true);
  }

  /**
   * Restore the main frame (show and focus).
   * 
   * @param frame The main frame.
   */
  private void restoreMainFrame(Frame frame) {
    // Runs only while the diff frame is hidden, so a stray call while it is showing neither
    // recompares nor steals focus. The ICONIFIED bit is cleared by restoring NORMAL before
    // focusing.
    if (!diffFrame.isVisible()) {
      closeDiff();
      if ((frame.getExtendedState() & Frame.ICONIFIED) != 0) {
        frame.setExtendedState(Frame.NORMAL);
      }
      frame.requestFocus();
    }
  }

  /**
   * Return an adjacent node.
   * @param forward <code>true</code> to return the next modified node.
   * @return the adjacent node or <code>null</code> if there is no
   * other node in this direction.
   */
  protected DiffNode getAdjacentNode(boolean forward) {
    // Returns null before any pair has been opened, or after closeDiff cleared selectedNode, which
    // disables navigation.
    DiffNode result = null;
    if (selectedNode != null) {
      result = MergeExecutor.findAdjacent(selectedNode, forward);
    }
    return result;
  }

  /**
   * Build tree path for a node.
   * 
   * @param node The node.
   * 
   * @return The tree path.
   */
  private TreePath buildTreePath(DiffNode node) {
    // Same root-to-node order as DirectoryTreeModel.buildTreePath, built from an initial node
    // followed by its ancestors.
    List<DiffNode> list = new ArrayList<>();
    
    list.add(node);
    node = node.getParent();
    while (node != null) {
      list.add(0, node);
      node = node.getParent();
    }
    return new TreePath(list.toArray(new DiffNode[0]));
  }
  
  /**
   * True if the left editor had the focus before moving to another node.
   */
  private boolean focusOnLeft = false;

  /**
   * Open selected file in diff view.
   */
  public void openSelected() {
    // A row of -1 means nothing is selected. Column 0 of the model holds the DiffNode, mapped to
    // its view index for getValueAt.
    int row = getSelectedRow();
    if (row != -1) {
      DiffNode node = 
          (DiffNode) getValueAt(row, convertColumnIndexToView(0));
      openDiff(node);
    }
  }

  /**
   * Open a specified node in diff view.
   * 
   * @param node The node.
   * 
   * @return <code>true</code> if file could be open
   */
  private boolean openDiff(DiffNode node) {
    // At least one side must be a regular file; a pair of directories or missing entries returns
    // false without touching the open diff. The archive test uses the left path when present, else
    // the right.
    boolean res = false;
    File left = node.getFile(true);
    File right = node.getFile(false);

    if ((left != null && left .isFile()) 
        || (right != null && right .isFile())) {
      try {
        if (MimeTypeUtil.isArchive(left == null ? right.getAbsolutePath() : left.getAbsolutePath ())) {
          // handleQuit lets the diff frame refuse to give up its pair, in which case nothing is
          // opened and false is returned.
          if(diffFrame.handleQuit()) {
            closeDiff();
            selectedNode = node;
            CompareImagesDialog.getInstance().compareFiles(null, left, null, right);
            res = true;
          }
        } else {
          if(CompareImagesDialog.getInstance().isVisible ()) {
            CompareImagesDialog.getInstance().setVisible(false);
          }
          
          // closeDiff must run before selectedNode is replaced, because it recompares the pair
          // that was open.
          closeDiff();
          selectedNode = node;
          // The frame is placed relative to the parent only when it is not already showing, so a
          // frame the user moved stays put.
          if (!diffFrame.isShowing()) {
            diffFrame.setLocationRelativeTo(parentFrame);
          }
          URL leftURL = null;
          // A path inside an archive becomes an archive URL through ArchiveManager; a plain file
          // gets a corrected file URL. A missing or directory side stays null.
          if (left != null && left.isFile()) {
            de.schlichtherle.io.File fs = new de.schlichtherle.io.File(left);
            if (fs.getTopLevelArchive() != null) {
              leftURL = ArchiveManager.getInstance()
                  .archiveFileToURL(fs);
            } else {
              leftURL = URLUtil.correct(left);
            }
          }
          URL rightURL = null;
          if (right != null && right.isFile()) {
            de.schlichtherle.io.File fs = new de.schlichtherle.io.File(right);
            if (fs.getTopLevelArchive() != null) {
              rightURL = ArchiveManager.getInstance()
                  .archiveFileToURL(fs);
            } else {
              rightURL = URLUtil.correct(right);
            }
          }
          diffFrame.openURLs(leftURL, rightURL);
          diffFrame.toFront();
          // Give the focus back to the side that had it
          ClipboardUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
              // Deferred with invokeLater so focus is requested after the new documents are loaded
              // into the editors.
              if(focusOnLeft) {
                diffFrame.getDiffPanel().getLeftEditor().requestFocusInWindow();
              } else {
                diffFrame.getDiffPanel().getRightEditor().requestFocusInWindow();
              }
            }
          });
          res = true;
        }
      } catch (IOException e1) {
        // An IOException while building URLs or opening the pair is shown to the user, and res
        // stays false.
        if (logger.isDebugEnabled()) {
          logger.debug(e1.toString(), e1);
        }
        ErrorDisplay.showError(messages.getString("Cant_open_the_specified_file") + " : "
            + e1.getMessage(), JOptionPane.ERROR_MESSAGE);
      }
    }
    return res;
  }

  /**
   * Compare the 2 files.
   */
  public void compareSelectedFiles() {
    // Only a pair where both sides are regular files is checked. A normal return from
    // checkIdentical means identical; a DiffException carries the message shown instead.
    int row = getSelectedRow();
    if (row != -1) {
     DiffNode node = (DiffNode) getValueAt(row, convertColumnIndexToView(0));
      File one = node.getFile(true);
      File two = node.getFile(false);
      if ((one != null && two != null) && (one.isFile() && two.isFile())) {
        try {
          DiffTreeBuilder.checkIdentical(node.getFile(true), node.getFile(false));
          ErrorDisplay.showError(messages.getString("Files_are_identical"), JOptionPane.INFORMATION_MESSAGE);
        } catch (DiffException e1) {
          if (logger.isDebugEnabled()) {
            logger.debug(e1.toString(), e1);
          }
          ErrorDisplay.showError(e1.getMessage(), JOptionPane.INFORMATION_MESSAGE);
        }
      }
    }
  }

  /**
   * Close the diff. File view.
   */
  private void closeDiff() {
    // Editing in the diff frame may change the files, so the pair that was open is compared again
    // with the binary-comparison option and the rows are refreshed. An interrupted comparison
    // keeps the old result but still refreshes. selectedNode is cleared in every case.
    if (selectedNode != null) {
      File left = selectedNode.getFile(true);
      File right = selectedNode.getFile(false);
      if (left != null && right != null) {
        try {
          Options op = Options.getInstance();
          int cmpResult = DiffTreeBuilder.compareDirectories(left, right, 
              op.getIntegerProperty ("diff.dirs.binary.comparison"), null);
          selectedNode.setCompareResult(cmpResult);
        } catch (InterruptedException e) {
          // Refresh aborted
        }
        // Update the model.
        refresh();
      }
    }
    selectedNode = null;
  }

  /**
   * @see ApplicationTreeTable#createTableController()
   */
  @Override
  protected TreeTableController createTableController() {
    return new DirectoryTableController(this);
  }

  /**
   * @return Returns the table controller.
   */
  DirectoryTableController getDiffTable() {
    return (DirectoryTableController) tableController;
  }
  
  /**
   * @see ApplicationTreeTable#setModel(TreeTableNodeType)
   */
  @Override
  public void setModel(TreeTableNodeType model) {
    // The model is stored after the superclass installs it, because getTreeTableModel returns this
    // field. Column widths follow the model's column order, and date columns are wider on macOS.
    super.setModel (model);
    
    requestFocus();
    
    this.treeModel = model;

    TableColumn column1 = getColumnModel().getColumn(0);
    column1.setPreferredWidth(128);
    column1.setMaxWidth(5000);

    TableColumn column2 = getColumnModel().getColumn(1);
    column2.setPreferredWidth(50);
    column2.setMaxWidth(100);

    TableColumn column3 = getColumnModel().getColumn(2);
    // Wider on Mac so the date of files is not truncated.
    if (PlatformDetector.isMacOS()) {
      column3.setPreferredWidth(130);
    } else {
      column3.setPreferredWidth(105);
    }
    column3.setMaxWidth(140);

    // The status column is fixed at 15 pixels, enough for the single symbol drawn by
    // StatusCellRenderer.
    TableColumn column4 = getColumnModel().getColumn(3);
    column4.setPreferredWidth(15);
    column4.setMaxWidth(15);

    TableColumn column5 = getColumnModel().getColumn(4);
    column5.setPreferredWidth(120);
    column5.setMaxWidth(5000);

    TableColumn column6 = getColumnModel().getColumn(5);
    column6.setPreferredWidth(50);
    column6.setMaxWidth(100);

    TableColumn column7 = getColumnModel().getColumn(6);
    // Wider on Mac so the date of files is not truncated.
    if (PlatformDetector.isMacOS()) {
      column7.setPreferredWidth(130);
    } else {
      column7.setPreferredWidth(105);
    }
    column7.setMaxWidth(140);
  }

  /**
   * @see ApplicationTreeTable#getTreeTableModel()
   */
  @Override
  public TreeTableNodeType getTreeTableModel() {
    return this.treeModel;
  }
  
  /** 
   * Key command names
   */
  private static final String HOME_ACTION = "HOME_TREE_LIKE_ACTION";
  /**
   * Action-map keys for the Home and End bindings made in the constructor.
   */
  private static final String END_ACTION = "END_TREE_LIKE_ACTION";
}
