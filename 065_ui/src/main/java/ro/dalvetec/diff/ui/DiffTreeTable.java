package ro.dalvetec.diff.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.ui.SwingUtil;
import ro.dalvetec.ui.application.Application;

/**
 * Diff tree table.
 *
 */
public class DiffTreeTable extends ro.dalvetec.ui.treetable.TreeTable {

	/**
	 * A single file renderer is shared by both tree columns and re-aimed at one side before each
	 * cell is painted.
	 */
	private FileTreeCellRenderer fileRenderer = new FileTreeCellRenderer();
	
	/**
	 * Shown in place of the tree cell when that side has no file, so the empty side stays blank
	 * but still striped.
	 */
	JLabel blankLabel = new JLabel();
	
	/**
	 * Constructor. Initializes the renderer.
	 * 
	 * @param application The application.
	 */
	public DiffTreeTable(Application application) {
		super(application);
		blankLabel.setPreferredSize(new Dimension(600, 14));
		blankLabel.setOpaque(true);
		this.setCellRenderer(fileRenderer);
	}
	
	/**
	 * Returns a blank label for the side where the file is missing.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component comp =  super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The blank label and the normal component get the same background, so stripes and
		// selection stay continuous across the row.
		if (isSelected) {
			comp.setBackground(table.getSelectionBackground());
			blankLabel.setBackground(table.getSelectionBackground());
		} else {
			if (row % 2 == 0) {
				blankLabel.setBackground(DiffPalette.EVEN_ROW_BACKGROUND);
				comp.setBackground(DiffPalette.EVEN_ROW_BACKGROUND);
			} else {
				blankLabel.setBackground(DiffPalette.ODD_ROW_BACKGROUND);
				comp.setBackground(DiffPalette.ODD_ROW_BACKGROUND);
			}
		}
		// Column 0 is the left tree and column 4 the right tree; any other column leaves the
		// renderer set to the right side.
		if (column == 0) {
			fileRenderer.setLeftSide(true);
		} else {
			fileRenderer.setLeftSide(false);
		}
		TreePath path =  this.getPathForRow(row);
		if (path != null) {
			DiffTreeNode docNode = (DiffTreeNode) path.getLastPathComponent();
			if (docNode != null) {
				// Only the two name columns are blanked; size and date columns already render null
				// for a missing file.
				if (
						(
						column == 0 && docNode.getFile(true) == null
						)
						||
						(
						column == 4 && docNode.getFile(false) == null
						)
						) {
					return blankLabel;
				}
			}
		}

		return comp;
	}
	
	/**
     * Sets the <code>TreeModel</code> that will provide the data.
     *
     * @param treeModel the <code>TreeModel</code> that is to provide the data
     *                  for this tree
     */
    @Override
    public void setModel(TreeModel treeModel) {
	super.setModel(treeModel);
	
	// Expansion runs later on the event thread so that the new model is installed in the tree
	// first.
	final Object root = treeModel.getRoot();
	if (root instanceof DiffTreeNode) {
	    // Make the nodes expanded. 
	    SwingUtil.invokeLater(
		new Runnable() {
		    public void run() {
			expandNodes((DiffTreeNode)root);
		    }
		});
	}
    }
    
    /**
     * Expands the tree for the given node and, recursively, for its children.
     * 
     * @param node The node to be expanded.
     */
    private void expandNodes(DiffTreeNode node) {
	// IF the node is a folder type or is the root node.
	if (DiffTreeNode.TYPE_FOLDER == node.getType() || DiffTreeNode.TYPE_ROOT == node.getType()) {
	    // THEN expand the path of the node itself.
	    expandPath(DiffTreeTableModel.toTreePath(node));
	}
	
	List l = node.getChildren();
	for (int i = 0; i < l.size(); i++) {
	    expandNodes((DiffTreeNode)l.get(i));
	}
    }
}
