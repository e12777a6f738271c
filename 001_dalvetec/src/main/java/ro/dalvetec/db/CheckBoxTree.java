package ro.dalvetec.db;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import ro.dalvetec.basic.util.LFDetector;
import ro.dalvetec.db.catalog.ColumnInfo;
import ro.dalvetec.db.model.DbNode;
import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.catalog.TableObject;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.DbIcons;
import ro.dalvetec.db.core.DbObject;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.tree.NodeState;
import ro.dalvetec.tree.util.names.NameUtil;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.TreeCellRendererBase;

/**
 * Tree with checkboxes.
 *
 * @see ro.dalvetec.db.BaseTree
 */
public class CheckBoxTree extends BaseTree {
	/**
	 * Unused by the shown code; resetCache clears this together with cachedKey.
	 */
	private DefaultMutableTreeNode cachedNode = null;
	private String cachedKey = null;
	/** <code>true</code> to treat the table nodes as leaves. */
	private boolean leafOnly = false;
	/** Checkbox assist panel. */
	private CheckBoxPanel checkBoxPanel = null;
	/** Node - state map. */
	private Map<DbNode, NodeState> nodeStates = new HashMap<DbNode, NodeState>();

	/**
	 * Editing stays on so that a single click on a DbNode row installs the checkbox panel as the
	 * live editor, whose checkbox then handles the click itself.
	 */
	public CheckBoxTree() {
		setEditable(true);

		CheckBoxTreeEditor cellEditor = new CheckBoxTreeEditor(this, (TreeCellRendererBase) getCellRenderer());
		setCellEditor(cellEditor);


		addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				// Only a bare space toggles; any modifier such as Shift or Ctrl leaves the key to
				// the tree's own bindings.
				if (e.getModifiers() == 0 && e.getKeyChar() == ' ' && getSelectionCount() > 0){
					toggleCheck(getSelectionPath());
				}
			}
		});

		addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				// Toggles only when no editor is active, since an active editor's checkbox already
				// applies the change through its own action listener; toggling here as well would
				// flip the state twice.
				if (!e.isPopupTrigger() && e.getClickCount() == 1 && !isEditing() && getSelectionCount() > 0){
					TreeCellRenderer cellRenderer = getCellRenderer();
					if (cellRenderer instanceof CheckBoxTreeRenderer){
						JCheckBox c = ((CheckBoxTreeRenderer)cellRenderer).getCheckBox();
						TreePath path = getSelectionPath();
						Rectangle r = getPathBounds(path);
						if (r != null && c != null){
							// The checkbox bounds are relative to the last rendered panel, so they
							// are shifted by the row origin to compare with the mouse point in
							// tree coordinates.
							Rectangle cc = c.getBounds();
							cc.translate(r.x, r.y);
							if (cc.contains(e.getPoint())){
								toggleCheck(path);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Called after the node check state was changed.
	 *
	 * @param node   The node whose check state was changed.
	 */
	protected void onCheckChanged(DbNode node){
		// Do nothing.
	}



	/**
	 * Create a panel that has a checkbox and a label.
	 *
	 * @param node       The associated DB node.
	 * @param selected   <code>true</code> if the tree node is selected.
	 *
	 * @return   The panel.
	 */
	private JPanel getCheckBoxPanel(DbNode node, boolean selected){
		// One panel is shared by the renderer calls; each call rebinds it to the given
		// node, so a returned panel is valid only until the next call.
		if (checkBoxPanel == null){
			checkBoxPanel = new CheckBoxPanel();
		}
		checkBoxPanel.update(node, selected);
		return checkBoxPanel;
	}
	/**
	 * Reset cache.
	 */
	public void resetCache(){
		cachedNode = null;
		cachedKey = null;
	}

	/**
	 * @see ro.dalvetec.db.BaseTree#createWillExpandListener()
	 */
	@Override
	protected TreeWillExpandListener createWillExpandListener() {
		return new SchemaExpansionConfirmer(this);
	}
	/**
	 * Collect the states of the checked nodes.
	 *
	 * @return  The node states.
	 * @throws SchemaException
	 * @throws CoreException
	 */
	public Map<DbNode, NodeState> collectStates() throws SchemaException, CoreException{
		// The map is reused and returned directly; callers that keep the result see it cleared and
		// refilled on the next call.
		nodeStates.clear();
		collectNodeStates(rootNode);
		return nodeStates;
	}
	/**
	 * Collect checked nodes.
	 *
	 * @param node      The starting node.
	 *
	 * @throws SchemaException
	 * @throws CoreException
	 */
	private void collectNodeStates(DefaultMutableTreeNode node) throws SchemaException, CoreException{
        // Every tree node is expected to carry a DbObject; another user object type fails this
        // cast with ClassCastException.
        DbObject userObject = (DbObject) node.getUserObject();
		if (userObject instanceof DbNode){
			DbNode dbNode = (DbNode) userObject;
			// Checked nodes in state 2 are left out of the result, and their children are not
			// searched either.
			if (dbNode.isChecked() && dbNode.getCurrentState() != 2){
				NodeState nodeState = new NodeState();
				nodeState.setName(NameUtil.normalizeName(dbNode.getSchemaName()));

				// Take the column infos either from the node itself
				// or from the tree model, depending on the node state.
				List<ColumnInfo> columnInfos = null;
				// In states 0 and 1 the node's own column list is used, with no look at the tree
				// children.
				if( 
					dbNode.getCurrentState() == 1 ||
					dbNode.getCurrentState() == 0){
					columnInfos = dbNode.getInternalList(true);
				}else{
					// Load the column infos from the tree model.
					columnInfos = new ArrayList<ColumnInfo>(0);
					int nrCulomns = treeModel.getChildCount(node);
					// A node with no children in the model gets an empty column list, so its state
					// holds only the name.
					if( nrCulomns > 0){
						DefaultMutableTreeNode firstChild = 
							(DefaultMutableTreeNode)treeModel.getChild(node, 0);
						// Only the first child is checked; if it is a ColumnInfo, every sibling is
						// assumed to be one and is cast as such.
						if( firstChild.getUserObject() instanceof ColumnInfo){
							for (int i = 0; i < nrCulomns; i++) {
								DefaultMutableTreeNode columnNode =
									(DefaultMutableTreeNode) treeModel.getChild(node, i);
								columnInfos.add((ColumnInfo)columnNode.getUserObject());
							}
						}else{
							// The columns are not in the tree model.
							// Get the infos from the node.
							columnInfos = dbNode.getInternalList(true);
						}
					}
				}
				fillNodeState(dbNode.getSchemaName(), columnInfos, nodeState);
				nodeStates.put((DbNode) userObject, nodeState);
			}
		} else {
			int childCount = treeModel.getChildCount(node);
			for (int i = 0; i < childCount; i++) {
		        // Recursion goes only through non-DbNode containers; a DbNode ends the descent
		        // whether or not it is checked.
		        collectNodeStates((DefaultMutableTreeNode)treeModel.getChild(node, i));
			}
		}
	}
	/**
	 * Create the state of a node.
	 *
	 * @param schemaName      The name of the schema of a table.
	 * @param columnList      The list of the columns belonging to the node.
	 * @param nodeState			The node state to fill.
	 */
	private void fillNodeState(String schemaName, List<ColumnInfo> columnList, NodeState nodeState){
		for (Iterator<ColumnInfo> iter = columnList.iterator(); iter.hasNext();) {
			// Copy the column info into a node key.
			ColumnInfo columnInfo = iter.next();
			// Each column keyed by schema and column name; a repeated column name overwrites the
			// earlier entry.
			NodeKey nodeKey = new NodeKey(schemaName, columnInfo.getColumnName());
			nodeState.setState(nodeKey, columnInfo.isSelected());
			nodeState.setExpanded(nodeKey, columnInfo.isVisible());
		}
	}
	/**
	 * Ask if the expansion of other schemas may continue.
	 *
	 * @return <code>true</code> if the expansion may continue.
	 */
	protected boolean confirmExpansion() {
		boolean confirmFurther = true;
		// Option 2 asks the user, 0 always allows, any other value allows only while nothing is
		// checked.
		int option = Options.getInstance().getIntegerProperty("schema.db.tree.expand.other.schema");
		if (option == 2){
			// The dialog appears only when the last collectStates found checked nodes; otherwise
			// expansion goes on silently.
			if (nodeStates.size() > 0){
				confirmFurther = ApplicationContext.getInstance().showConfirmationDialog(
						messages.getString("Warning"),
						messages.getString("Database_schema_expansion_warning") +
						"\n" + messages.getString("Continue") + "?",
						"schema.db.tree.expand.other.schema",
						true);
			}
		} else{
			confirmFurther = option == 0 || nodeStates.size() == 0;
		}
		return confirmFurther;
	}

	/**
	 * @see ro.dalvetec.db.BaseTree#createCellRenderer()
	 */
	@Override
	protected TreeCellRendererBase createCellRenderer() {
		return new CheckBoxTreeRenderer();
	}
	/**
	 * Set leaf only.
	 *
	 * @param leafOnly	<code>true</code> to set as leaf the table nodes.
	 */
	public void setLeafOnly(boolean leafOnly){
		this.leafOnly = leafOnly;
	}

	/**
	 * @see ro.dalvetec.db.BaseTree#createTreeModel()
	 */
	@Override
	protected DefaultTreeModel createTreeModel() {
		return new DefaultTreeModel(rootNode){
			/**
			 * Override - table nodes are leaves when leaf only is set.
			 *
			 * @see javax.swing.tree.DefaultTreeModel#isLeaf(java.lang.Object)
			 */
			public boolean isLeaf(Object o) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)o;
				// With leafOnly set, table nodes report as leaves so no expand handle is shown,
				// even if children are loaded.
				if (leafOnly && node.getUserObject() instanceof TableObject){
					return true;
				}
		        return super.isLeaf(o);
		    }
		};
	}
	/**
	 * Toggle check state.
	 *
	 * @param p     The path to a node to be toggled.
	 */
	private void toggleCheck(TreePath p){
		DefaultMutableTreeNode n = (DefaultMutableTreeNode) p.getLastPathComponent();
		DbObject dbo = (DbObject) n.getUserObject();
		if (dbo instanceof DbNode){
			DbNode dbNode = (DbNode) dbo;
			// Editing is cancelled before the change so the editor panel does not keep
			// showing the old check state.
			cancelEditing();
			dbNode.setChecked(!dbNode.isChecked());
			DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
			// Notifying the model makes the row repaint with the new check state.
			treeModel.nodeChanged(n);
			onCheckChanged(dbNode);
		}
	}

	/**
	 * Check tick box tree editor.
	 *
	 */
	private class CheckBoxTreeEditor extends DefaultTreeCellEditor {
		/** Panel owned by the editor, separate from the renderer's panel. */
		private CheckBoxPanel editorPanel = null;

		public CheckBoxTreeEditor(JTree tree, TreeCellRendererBase renderer) {
			super(tree, renderer);
		}
		/**
		 * @see javax.swing.tree.DefaultTreeCellEditor#isCellEditable(java.util.EventObject)
		 */
		public boolean isCellEditable(EventObject event) {
			boolean retValue = false;
			if( event instanceof MouseEvent){
				MouseEvent mouseEvent = (MouseEvent)event;
				// Editability uses the node under the mouse, not the selection, so the click that
				// starts editing is on the row's own cell.
				TreePath path = tree.getPathForLocation( mouseEvent.getX(), mouseEvent.getY());
				if( path != null){
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
					DbObject obj = (DbObject)node.getUserObject();
					// Only single clicks on DbNode rows start editing; keyboard and other events
					// never do.
					if( mouseEvent.getClickCount() == 1 && obj instanceof DbNode){
						retValue = true;
					}
				}
			}
			return retValue;		
		}
		/**
		 * @see javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int)
		 */
		@Override
		public Component getTreeCellEditorComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row) {
			Component retValue = null;

			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)value;
			DbObject obj = (DbObject)treeNode.getUserObject();
			if( obj instanceof DbNode){
				// The editor always renders the panel as selected, whatever the tree reports.
				if (editorPanel == null){
					editorPanel = new CheckBoxPanel();
				}
				editorPanel.update((DbNode)obj, true);
				retValue = editorPanel;
			}else{
				retValue = super.getTreeCellEditorComponent(tree, value, selected, expanded, leaf, row);
			}
			
			return retValue;			
		}
	}

	/**
	 * Check tick box tree renderer.
	 */
	private class CheckBoxTreeRenderer extends BaseTreeRenderer {
		/** Tick box. */
		private JCheckBox checkBox = null;

		/**
		 * Renderer for tables.
		 *
		 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
								boolean expanded, boolean leaf, int row,
								boolean hasFocus) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) value;
			DbObject userObject = (DbObject) n.getUserObject();
			if (userObject instanceof DbNode){
				JPanel panel = getCheckBoxPanel((DbNode) userObject, sel);
				// Keeps the checkbox of the last rendered panel so the mouse listener can hit-test
				// it; since the panel is shared, this is the same checkbox every time.
				checkBox = findCheckBox(panel);
				return panel;
			} else {
				return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			}
		}

		/**
		 * Get check box.
		 *
		 * @param panel		The renderer panel.
		 *
		 * @return  The check box
		 */
		private JCheckBox findCheckBox(JPanel panel){
			JCheckBox result = null;
			Component[] components = panel.getComponents();
			for (int j=0; j < components.length; j++){
				if (components[j] instanceof JCheckBox){
					result = (JCheckBox) components[j];
					break;
				}
			}
			return result;
		}

		public JCheckBox getCheckBox(){
			return checkBox;
		}
	}


	/**
     * Tick panel.
     */
    private class CheckBoxPanel extends JPanel {
        /** The node being edited or rendered. */
        private DbNode node;
        /** Tick box. */
        private JCheckBox checkBox;
        /** Label. */
        private JLabel label;

        /**
         * Create tick panel.
         */
        public CheckBoxPanel(){
            super(new FlowLayout(FlowLayout.LEFT, 2, 0));
            // Matches the tree background, as the panel is painted in place of a normal cell.
            this.setBackground(CheckBoxTree.this.getBackground());
            setFocusable(false);
            setBorder(PanelBorders.createPanelBorder());


            checkBox = new JCheckBox();
            checkBox.setMargin(new Insets(0, 0, 0, 0));
            // Neither child takes focus, so keyboard focus stays on the tree and the space-key
            // toggle keeps working.
            checkBox.setFocusable(false);
            checkBox.addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e) {
	            	applyCheck(checkBox.isSelected());
	            }
            });
            add(checkBox);


            label = new JLabel();
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setFocusable(false);
            label.setOpaque(true);

            final String checkProp = "JComponent.sizeVariant";
            final String checkVal = "small";
            //make the components smaller
            if (LFDetector.isMacLFAndOverMacOSX10_5_0()){
                // Requests the smaller checkbox variant on the Mac look and feel only.
                checkBox.putClientProperty(checkProp, checkVal);
            }

            add(label);
        }

        /**
         * Apply check state.
         *
         * @param isSelected
         */
		private void applyCheck(boolean isSelected){
			// Uses the node bound by the latest update call; an action before any update would
			// meet a null node.
			node.setChecked(isSelected);
			onCheckChanged(node);
		}

        /**
         * Update content to fit the node infos.
         *
         * @param node    Node object to edit.
         * 							Sets the check state and label based on info kept in this object.
         * @param selected <code>true</code> if tree cell is selected.
         */
        public void update(DbNode node, boolean selected) {
            this.node = node;
            checkBox.setSelected(node.isChecked());

            label.setText(node.getName());

            label.setIcon(DbIcons.getIcon(node, false));

          	// Colours follow the tree's renderer so checkbox rows match the selection look of
          	// ordinary rows.
          	TreeCellRendererBase renderer = (TreeCellRendererBase) getCellRenderer();
			if (selected) {
      			label.setBackground(renderer.getBackgroundSelectionColor());
      			label.setForeground(renderer.getTextSelectionColor());
      		} else {
      			label.setBackground(renderer.getBackgroundNonSelectionColor());
    			label.setForeground(renderer.getTextNonSelectionColor());
      		}
        }
    }
}
