/*
 * Presents a DiffNode tree as a seven-column tree table: name, size and modification date for the
 * left side, a status column, then the same three for the right side. Each row object is a
 * DiffNode, and getValueAt reads the left or right File from it on every call, so sizes and dates
 * reflect the disk at paint time. Columns 0 and 4 return the node itself, and column 3 returns its
 * status as an Integer, so the table can pick renderers by column class. buildTreePath and
 * removeNode keep listeners in step when nodes are dropped.
 */
package ro.dalvetec.diff.ui.dirs;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.tree.TreePath;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.ui.treetable.AbstractTreeTableModel;
import ro.dalvetec.ui.treetable.TreeTableNodeType;

/**
 * Compare tree diff files model.
 */
public class DirectoryTreeModel extends AbstractTreeTableModel {
  /**
   * The columns names.
   */
  private static String[] columnNames = {
      "Name", "Size", "Modified", "", "Name", "Size", "Modified"};
  
  /**
   * The columns types.
   */
  private static Class[] columnClasses = {
      TreeTableNodeType.class, Long.class, Date.class, Integer.class,
      TreeTableNodeType.class, Long.class, Date.class};

  /**
   * Shared zero value shown as the size of a directory, so a directory side shows 0 rather than an
   * empty cell.
   */
  private static final Long zeroSize = NumberParserUtil.valueOfLong(0);

  /**
   * Construct a tree model using the specified file diff object.
   * 
   * @param file The root diff file object.
   */
  public DirectoryTreeModel(DiffNode file) {
    super(file);
  }

  /**
   * @see AbstractTreeTableModel#getChildCount(Object)
   */
  @Override
  public int getChildCount(Object parent) {
    DiffNode node = (DiffNode) parent;
    return node.getChildren().size();
  }

  /**
   * @see AbstractTreeTableModel#getChild(Object, int)
   */
  @Override
  public Object getChild(Object parent, int index) {
    DiffNode node = (DiffNode) parent;
    return node.getChildren().get(index);
  }

  /**
   * @see AbstractTreeTableModel#isLeaf(Object)
   */
  @Override
  public boolean isLeaf(Object node) {
    DiffNode file = (DiffNode) node;
    // Uses the left file when it exists, otherwise the right one. Only a side that is a directory
    // makes the row expandable, so a pair of regular files, or a file on one side and nothing on
    // the other, is a leaf.
    return !file.getFile(file.getFile(true) != null).isDirectory();
  }

  /**
   * @see TreeTableNodeType#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return columnNames.length;
  }

  /**
   * @see TreeTableNodeType#getColumnName(int)
   */
  @Override
  public String getColumnName(int column) {
    return columnNames[column];
  }

  /**
   * @see TreeTableNodeType#getColumnClass(int)
   */
  @Override
  public Class getColumnClass(int column) {
    return columnClasses[column];
  }

  /**
   * @see TreeTableNodeType#getValueAt(Object, int)
   */
  @Override
  public Object getValueAt(Object node, int column) {
    DiffNode file = (DiffNode) node;
    File left = file.getFile(true);
    File right = file.getFile(false);

    switch (column) {
      case 0:
        return node;
      case 1:
        // A missing side yields null, a directory yields zeroSize, and a regular file yields its
        // length; for example, a 1024-byte left file gives 1024 and a left folder gives 0.
        Long size = null;
        if (left != null) {
          if(left.isFile()) {
            size = NumberParserUtil.valueOfLong(left.length());
          } else {
            size = zeroSize;
          }
        }
        return size;
      case 2:
       Date date = null;
        if (left != null) {
          // lastModified is in milliseconds since the epoch, which is what the Date constructor
          // takes.
          date = new Date(left.lastModified());
        }
        return date;
      case 3:
      	// The status Integer is the column value drawn by the Integer-class renderer.
      	return NumberParserUtil.valueOfInteger(file.getStatus());
      case 4:
        return node;
      case 5:
    	  // Reuses the size variable declared in case 1, which is in scope across the whole switch
    	  // block.
    	  size = null;
        if (right != null) {
          if(right.isFile()) {
            size = NumberParserUtil.valueOfLong(right.length());
          } else {
            size = zeroSize;
          }
        }
        return size;
      case 6:
        date = null;
        if (right != null) {
          date = new Date(right.lastModified());
        }
        return date;
    }
    // Any column outside 0 to 6 has no value.
    return null;
  }

  /**
   * Build the tree path from the root to the given node.
   * 
   * @param node The node.
   * @return The tree path.
   */
  public static TreePath buildTreePath(Object node) {
    // Walks parent links up to the root and prepends each node, so the array runs from root to
    // node; for root/a/b the path is [root, a, b].
    LinkedList list = new LinkedList();

    DiffNode diffNode = (DiffNode) node;
    while (diffNode != null) {
      list.addFirst(diffNode);
      diffNode = diffNode.getParent();
    }
    return new TreePath(list.toArray());
  }
  
  /**
   * Remove specified node from the model.
   * 
   * @param node The node to remove. 
   */
  public void removeNode(DiffNode node) {
    // The node must have a parent; the root cannot be removed this way.
    DiffNode parent = node.getParent();
    node.setParent(null);
    int index = parent.indexOf(node);
    // A node that is not found among its parent's children fires no event, so listeners are only
    // told about removals that happened.
    if (index != -1) {
      parent.getChildren().remove(index);
      fireTreeNodesRemoved(this,
          buildTreePath(parent).getPath(),
          new int[] {index }, new Object[] {node });
    }
  }
}
