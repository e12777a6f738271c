/*
 * Adapts a WorkingCopyModel to the tree table. getValueAt turns a SyncTreeNode and a column index
 * into a cell value, using the column positions defined by SyncColumns. getColumnComparator maps
 * the same index to its key, and then to a comparator from ColumnComparators. Child listing is
 * passed to the working copy model, and leaf state comes from the node's allowsChildren flag.
 */
package ro.dalvetec.svn.trees.treetable.tools;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.svn.trees.treetable.SVNTreeTableModel;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.trees.wc.SyncTreeNodeLister;
import ro.dalvetec.svn.trees.wc.WorkingCopyModel;
import ro.dalvetec.svn.wc.status.FileStatus;
import ro.dalvetec.ui.FileTypeUtil;

/**
 * Tree model and adaptation for the TreeTable
 */
public abstract class SyncTreeTableModel extends SVNTreeTableModel implements SyncTreeNodeLister {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SyncTreeTableModel.class.getName());

  /**
   * Constructs a tree table model over the given working copy model.
   * @param model model
   */
  public SyncTreeTableModel(WorkingCopyModel model) {
    // Every instance uses the shared SyncColumns description of the columns.
    super(model, SyncColumns.getInstance());
  }

  /**
   * Returns SVN model.
   * @return model
   */
  @Override
  public WorkingCopyModel getModel() {
    return super.getModel();
  }

  /**
   * Returns the content of the cell for the given node and column.
   */
  @Override
  public Object getValueAt(Object o, int col) {
    // The cast means that any row object other than a SyncTreeNode throws ClassCastException.
    // Column 0 returns the node itself rather than a string.
    SyncTreeNode node = (SyncTreeNode) o;
    switch (col) {
    case 0:
      return node; // name
    case 1:
      return node.getStatus(); // status
    case 2:
      return node.getStatus().getLocalPropertiesStatus(); // properties
    case 3:
      return node.getStatus().getRevisionNumber(); // revision
    case 4:
      // date
      if (!node.getStatus().isDirectory()) {
        FileStatus localFileStatus = node.getStatus().getLocalFileStatus();
        if (localFileStatus != FileStatus.STATUS_NONE &&
            localFileStatus != FileStatus.STATUS_MISSING &&
            localFileStatus != FileStatus.STATUS_NAME_CONFLICT &&
            localFileStatus != FileStatus.STATUS_OBSTRUCTED) {
          long fileTime = node.getStatus().getTimestamp();
          return fileTime > 0 ? new Date(fileTime) : null;
        }
      }
      return null;

    case 5:
      return node.getStatus().getLastChangedAuthor(); // author
    case 6:
      return node.getStatus().getLastChangedRevisionNumber(); // repo revision
    case 7:
      // repo date.
      Date modifiedDate = node.getStatus().getLastChangedDate();      
      // A zero time means that no date is set
      if(modifiedDate != null && modifiedDate.getTime() == 0){
        modifiedDate = null;
      }      
      return modifiedDate;
    case 8:
      return node.getStatus().getRemoteFileStatus();
    case 9:
      return node.getStatus().getRemotePropertiesStatus();
    case 10:
      return node.getStatus().getRemoteRevisionNumber();
    case 11:
      return node.getStatus().getRemoteDate();
    case 12:
      return node.getStatus().getRemoteAuthor();
    case 13:
      return node.getStatus().getLockInformation();
    case 14:
      return node.getStatus().getSize();
    case 15:
      // The type is worked out on every call from the file and its directory flag.
      return FileTypeUtil.getFileType(node.getFile(), node.getStatus().isDirectory());
    default:
      // A column outside 0 to 15 logs a warning and yields null instead of throwing.
      logger.warn("Invalid column number for the working copy: " + col);
      break;
    }
    return null;
  }

  /*(non-Javadoc)
   * @see ro.dalvetec.svn.trees.wc.SyncTreeNodeLister#listChildren(ro.dalvetec.svn.trees.wc.SyncTreeNode)
   */
  @Override
  public List<SyncTreeNode> listChildren(SyncTreeNode parentNode) {
    return getModel().getChildren(parentNode);
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.svn.trees.treetable.SVNTreeTableModel#isLeaf(java.lang.Object)
   */
  @Override
  public boolean isLeaf(Object value) {
    // A node that allows children is never a leaf, even when it has none, so an empty directory is
    // still treated as a non-leaf.
    return !((SyncTreeNode) value).getAllowsChildren();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.svn.trees.treetable.SVNTreeTableModel#getColumnComparator(int)
   */
  @Override
  public final Comparator getColumnComparator(int column) {
    // The column index is turned into a key and then into a comparator. Example: column 14 gives
    // "size" and so sizeComparator.
    return ColumnComparators.getComparator(columnInfo.getColumnKey(column));
  }
}
