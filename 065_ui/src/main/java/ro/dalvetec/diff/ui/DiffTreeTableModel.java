package ro.dalvetec.diff.ui;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.TreePath;

import ro.dalvetec.ui.treetable.AbstractTreeTableModel;
import ro.dalvetec.ui.treetable.TreeColumnType;

/**
 * Diff tree table model.
 * 
 */
public class DiffTreeTableModel extends AbstractTreeTableModel {

    
    /**
     * Column names.
     */
    private static String[] COLUMN_NAMES = {"Name", "Size", "Modified", "", "Name", "Size", "Modified" };
    
    /**
     * Column classes.
     */
    private static Class[] COLUMN_CLASSES = {
		                                        TreeColumnType.class,
		                                         Long.class, 
		                                         Date.class,
		                                         Integer.class,
		                                         TreeColumnType.class,
		                                         Long.class, 
		                                         Date.class};

    /**
     * The Long initialized with the 0 value.
     */
    private static final Long ZERO_SIZE = new Long(0);
    
    
    /**
     * Constructor, it sets the root. 
     * 
     * @param root The root.
     */
    public DiffTreeTableModel(DiffTreeNode root) {
    	// The root node is handed to the base model.
    	super(root);
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
     */
    public int getChildCount(Object node) {
        DiffTreeNode t = (DiffTreeNode) node;
        List children = t.getChildren();
        return children.size();
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeModel#getChild(java.lang.Object,
     *      int)
     */
    public Object getChild(Object node, int index) {
        DiffTreeNode t = (DiffTreeNode) node;
        List children = t.getChildren();
        return children.get(index);
    }

    
    /* (non-Javadoc)
     * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
     */
    @Override
    public boolean isLeaf(Object node) {
        DiffTreeNode t = (DiffTreeNode) node;

        // Uses the left file when present, otherwise the right one; if both are null this throws
        // NullPointerException.
        File f = t.getFile(t.getFile(true) != null);
        
        return ! f.isDirectory();
    }
    
    /**
     * @see ro.dalvetec.ui.treetable.AbstractTreeTableModel#getColumnCount()
     */
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	/**
	 * @see ro.dalvetec.ui.treetable.AbstractTreeTableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		return COLUMN_NAMES[columnIndex];
	}

	/**
	 * @see ro.dalvetec.ui.treetable.AbstractTreeTableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {		
		return COLUMN_CLASSES[columnIndex];
	}

	/**
	 * @see ro.dalvetec.ui.treetable.AbstractTreeTableModel#getValueAt(java.lang.Object, int)
	 */
	public Object getValueAt(Object node, int column) {
		DiffTreeNode treeNode = (DiffTreeNode) node;
		File leftFile = treeNode.getFile(true);
		File rightFile = treeNode.getFile(false);
		
		switch (column) {
		case 0:
			return node;
		case 1:
			// A directory reports size 0 and a missing file reports null, so empty cells differ
			// from zero-length files.
			Long result = null;
			if (leftFile != null) {
				if (leftFile.isFile()) {
					result = new Long(leftFile.length());
				} else {
					result = ZERO_SIZE;
				}
			}
			return result;
		case 2:
			Date date = null;
			if (leftFile != null) {
				// Date comes from lastModified; a file that cannot be read gives 0, which is the
				// epoch.
				date = new Date(leftFile.lastModified());
			}
			return date;
		case 3:
			return new Integer(treeNode.getType());
		case 4:
			return node;
		case 5:
			Long resultRight = null;
			if (rightFile != null) {
				if (rightFile.isFile()) {
					resultRight = new Long(rightFile.length());
				} else {
					resultRight = ZERO_SIZE;
				}
			}
			return resultRight;
		case 6:
			Date dateRight = null;
			if (rightFile != null) {
				dateRight = new Date(rightFile.lastModified());
			}
			return dateRight;
		default:
			return null;
		}
	}
	
	/**
	 * Converts a DiffTreeNode into a TreePath that contains
	 * the node and all its ancestors.
	 * 
	 * @param lastElement The node to convert
	 * @return	A valid TreePath
	 */
	public static TreePath toTreePath(Object lastElement) {
		// Walks up to the root, prepending each ancestor, so for root, A, B the path is [root, A,
		// B].
		LinkedList elements = new LinkedList();
		DiffTreeNode element = (DiffTreeNode)lastElement;

		// Create a list with all the elements from the root to the last element.
		while (element != null) {
			elements.addFirst(element);
			element = element.getParent();
		}

		// Convert the list to an array and then initialize the tree path.
		Object[] nodes = elements.toArray();
		return new TreePath(nodes);
	}
	
    /**
     * Detaches the node, then fires a removal only if the parent still lists it.
     */
    public void removeNode(DiffTreeNode node){
    	
    	DiffTreeNode parent = node.getParent();
    	node.setParent(null);
 
    	// The index is read after the parent link is cleared, so indexOf must not depend on the
    	// node's own parent field.
    	int index = parent.indexOf(node);
    	
    	if(index!=-1)
    	{
    	  this.fireTreeNodesRemoved(this, DiffTreeTableModel.toTreePath(parent).getPath(), new int[]{index}, new Object[]{node});
    	}
    }
}
