/*
 * Shows a check box for displaying additional properties in the diagram, plus a tree table of
 * components and their properties backed by a PropertyTreeTableModel. createComponents builds the
 * table with a custom tree renderer, a check box renderer and editor for Boolean cells, column
 * widths and listeners, then calls loadOptions. loadOptions fills the box and the model from
 * options and expands every row. saveOptions writes the box and the model's properties back as an
 * object array. The table and its header are enabled only while the check box is selected.
 */
package ro.dalvetec.exml.options;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.options.componentproperties.PropertyTreeTableModel;
import ro.dalvetec.options.OptionsNode;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.ApplicationTable;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.TreeCellRendererBase;
import ro.dalvetec.ui.treetable.ApplicationTreeTable;
import ro.dalvetec.ui.treetable.TreeTableTree;
import ro.dalvetec.ui.treetable.TreeTableUtil;
import ro.dalvetec.xsd.persistence.AdditionalPropertiesPO;
import ro.dalvetec.xsd.persistence.PropertyInfoPO;
import ro.dalvetec.xsd.persistence.PropertyLabels;

/**
 * Diagram option pane.
 */
public class SchemaPropertiesOptionPane extends OptionsNode {

	/**
	 * Option pane key.
	 */
	public static final String optionPaneKey = "key.schema.editor.properties.option.pane";

	/**
	 * Schema properties title key.
	 */
	private static final String propertiesTitle = "xsd_properties";
	
	/**
	 * Show additional properties CheckBox.
	 */
	private JCheckBox showAdditionalPropertiesBox = 
			new JCheckBox(messages.getString("Show_additional_properties_in_the_diagram"));

	/**
	 * Properties model.
	 */
	private transient PropertyTreeTableModel propertiesModel = new PropertyTreeTableModel(); 
	
	/**
	 * Properties table.
	 */
	private ApplicationTreeTable propertiesTable;
	
	/**
	 * Constructor.
	 */
	public SchemaPropertiesOptionPane() {
		super(messages.getString(propertiesTitle), optionPaneKey);
	}

	/**
	 * @see ro.dalvetec.options.OptionPane#createComponents()
	 */
	@Override
	protected void createComponents() {
		   addComponent(showAdditionalPropertiesBox);
		   
		   // The subclass customizes only the tree column: the root is hidden and root handles are
		   // shown, so components appear as top-level rows with their properties beneath them.
		   propertiesTable = new ApplicationTreeTable() {
		      @Override
		      protected TreeTableTree createTree() {
		        TreeTableTree treeTable = super.createTree();
		        treeTable.setRootVisible(false);
		        treeTable.setShowsRootHandles(true);
		        treeTable.setCellRenderer(new TreeCellRendererBase() {
		          @Override
		          public Component getTreeCellRendererComponent(
		              final JTree tree, 
		              Object value,
		              boolean isSelected, 
		              boolean expanded,
		              boolean leaf, 
		              int row, 
		              boolean hasFocus)
		          {
		            JLabel treeCellRendererComponent = (JLabel)super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
		            // Fixes the preferred width at 500 and keeps the renderer's own height.
		            treeCellRendererComponent.setPreferredSize(new Dimension(500, treeCellRendererComponent.getPreferredSize().height));
		            // Component rows take their label from the component id.
		            if (value instanceof AdditionalPropertiesPO) {
		              AdditionalPropertiesPO nodeWrapper = (AdditionalPropertiesPO) value;
		              PropertyInfoPO propertiesNode = null;
		              
		              treeCellRendererComponent.setText(
		            		  PropertyLabels.getComponentLabel(nodeWrapper.getComponentId()));
		            } else if (value instanceof PropertyInfoPO) {
		              PropertyInfoPO node = (PropertyInfoPO) value;
		              // A path count of 3 means root, component, property; only then is the parent
		              // cast to AdditionalPropertiesPO and its id combined with the property id to
		              // build the label. Other property rows keep the default text.
		              TreePath pathForRow = tree.getPathForRow(row);
		              if (pathForRow != null && pathForRow.getPathCount() == 3) {
		                AdditionalPropertiesPO parentNode = (AdditionalPropertiesPO) pathForRow.getParentPath().getLastPathComponent();
		                treeCellRendererComponent.setText(
		                		PropertyLabels.getPropertyLabel(parentNode.getComponentId(), node.getPropertyId()));
		              }
		            }
		            // Icons are removed so rows show text only; the label is opaque so its
		            // background is painted.
		            treeCellRendererComponent.setIcon(null);
		            treeCellRendererComponent.setDisabledIcon(null);
		            treeCellRendererComponent.setOpaque(true);

		            return treeCellRendererComponent;
		          }	          
		        });
		        return treeTable;
		      }
		   };
		      
		      
		   ClipboardUtil.installCopySupport(propertiesTable, "Properties", null);
		   propertiesTable.setShowGrid(false);
		   propertiesTable.setIntercellSpacing(new Dimension(0, 0));
		   propertiesTable.setAutoResizeMode(ApplicationTreeTable.AUTO_RESIZE_ALL_COLUMNS);
		   propertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		   propertiesTable.getTableHeader().setReorderingAllowed(false);
		   // Column 2 check box cells are drawn enabled only when column 1 of the same row equals
		   // Boolean.TRUE; cells in other columns are always enabled.
		   propertiesTable.setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer(2) {
		      @Override
		      protected boolean isCellEnabled(JTable table, int rowIndex, int columnIndex) {
		        boolean result = true;
		        if (columnIndex == 2) {
		         result = Equaler.verifyEquals(table.getValueAt(rowIndex, 1), Boolean.TRUE);
		        }
		        return result;
		      }
		   });
		   propertiesTable.setDefaultEditor(Boolean.class, new ApplicationTable.BooleanCellEditor(2));
		   propertiesTable.setModel(propertiesModel);
		   
		   // Repaints on each property change so column 2 cells update their enabled look when
		   // column 1 changes.
		   propertiesModel.addListener(new PropertyTreeTableModel.ShowChangeListener() {
		      @Override
		      public void onPropertyChanged(PropertyInfoPO node) {
		        propertiesTable.repaint();
		      }

		   });
  
		   {//Update columns size
		        // Columns 0, 1 and 2 exist once the model is set; the first column takes most of
		        // the width.
		        TableColumn column = propertiesTable.getColumnModel().getColumn(0);
		        column.setMinWidth(80);
		        column.setPreferredWidth(320);

		        column = propertiesTable.getColumnModel().getColumn(1);
		        column.setMinWidth(20);
		        column.setPreferredWidth(20);

		        column = propertiesTable.getColumnModel().getColumn(2);
		        column.setMinWidth(60);
		        column.setPreferredWidth(60);
		   }
		   
		   TableScrollPane scrollPane = new TableScrollPane(propertiesTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		   scrollPane.setPreferredSize(new Dimension(150, 200));
		   addFillingComponent(scrollPane, 0, 1);
		   
		   // Keeps the enabled state of the table and its header in step with the box.
		   showAdditionalPropertiesBox.addItemListener(new ItemListener() {
		      @Override
		      public void itemStateChanged(ItemEvent e) {
		        propertiesTable.setEnabled(showAdditionalPropertiesBox.isSelected());
		        propertiesTable.getTableHeader().setEnabled(showAdditionalPropertiesBox.isSelected());
		      }
		   });

		   
		   loadOptions();
	}

	/**
	 * @see ro.dalvetec.options.OptionPane#loadOptions()
	 */
	@Override
	protected void loadOptions() {
		showAdditionalPropertiesBox.setSelected(options.getBooleanProperty("show.additional.properties.in.diagram"));
	   // Set directly as well, because setSelected fires the item listener only when the state
	   // actually changes.
	   propertiesTable.setEnabled(showAdditionalPropertiesBox.isSelected());
	   propertiesTable.getTableHeader().setEnabled(showAdditionalPropertiesBox.isSelected());

	   // The stored array is cast to AdditionalPropertiesPO[] and passed to the model, then all
	   // rows are expanded so every property is visible.
	   AdditionalPropertiesPO[] additionalproperties = (AdditionalPropertiesPO[])options.getObjectArrayProperty(
			   "additional.properties.in.diagram", 
			   AdditionalPropertiesPO.class);
		   propertiesModel.setProperties(additionalproperties);

		   TreeTableUtil.expandAll(propertiesTable);
	}
	
	/**
	 * @see ro.dalvetec.options.OptionPane#saveOptions()
	 */
	@Override
	protected void saveOptions() {
	   options.setBooleanProperty("show.additional.properties.in.diagram",
	                 showAdditionalPropertiesBox.isSelected());
	   // The model's current properties, including edits made in the table, are stored as the
	   // object array read back in loadOptions.
	   options.setObjectArrayProperty("additional.properties.in.diagram", propertiesModel
	         .getProperties());
	}

	/**
	 * Gets the properties table.
	 * 
	 * @return The properties table.
	 */
   public ApplicationTreeTable getPropertiesTable() {
      return propertiesTable;
   }
	
	/**
	 * @see ro.dalvetec.options.OptionPane#getHelpPageID()
	 */
	@Override
	public String getHelpPageID() {
		return "preferences-editor-schema-properties";
	}
}
