package ro.dalvetec.exml.project.schema;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.basic.xml.schema.SchemaTypes;
import ro.dalvetec.exml.labels.SchemaTypeLabels;
import ro.dalvetec.ui.application.ApplicationTable;
import ro.dalvetec.ui.application.OptionMessagePanel;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.WorkspaceAccess;
import ro.dalvetec.ui.table.TableUtil;

/**
 * The dialog used to associate more than one schema.
 */
public class AssociateSchemaDialog2 extends SchemaValidationDialog {
  /**
   * Determines dialog width
   */
  private static final int DIALOG_WIDTH = 500 + 100 + 20;
  
  /**
   * Determines dialog height
   */
  private static final int DIALOG_HEIGHT = 170 + 40;
  
  /**
   * Singleton associate schema dialog.
   */
  private static AssociateSchemaDialog2 instance = null;

  /**
   * Check box for keeping the existing schema associations.
   */
  private JCheckBox keepExistingCheckBox;

  /**
   * Table model.
   */
  private SchemaTableModel tableModel;

  /**
   * The table containing all schema information for edited URL.
   */
  private ApplicationTable schemaTable;

  /**
   * Table scroll pane.
   */
  private TableScrollPane tablePane;



  /**
   * Constructor.
   * 
   * @param parent parent frame for the Dialog
   */
  private AssociateSchemaDialog2(Frame parent) {
    // Passes schemaSpecific true and canChange false; the parent frame argument is not used.
    super(true, messages.getString("Add_additional_association_for_embedded_schematron_rules"), false);

    setTitleTag("Associate_schema");
    locationPanel.setLocationEditable(true);
    // 620 x 210. Pack height is kept between 200 and 350 here; showDialogAndGet later raises the
    // maximum to 500.
    setSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
    setMinimumHeightForPack(DIALOG_HEIGHT - 10);
    setMaximumHeightForPack(DIALOG_HEIGHT + 140);
  }

  /**
   * @return The shared dialog instance.
   */
  public static AssociateSchemaDialog2 getInstance() {
    // Created on first use and reused afterwards, so table rows and check box state carry over
    // between showings.
    if (instance == null) {
      instance = new AssociateSchemaDialog2(WorkspaceAccess.getInstance().getParentFrame());
    }
    return instance;
  }

  /**
   * @see ro.dalvetec.exml.project.schema.SchemaValidationDialog#isDirectAssociation()
   */
  @Override
  public boolean isDirectAssociation() {
    return locationPanel.isDirectAssociationSelected();
  }
  
  /**
   * Returns the identifier of the help page 
   */
  @Override
  public String getHelpPageID() {
	  return "associating-schema-directly";
  }

  /**
   * @see ro.dalvetec.exml.project.schema.SchemaValidationDialog#buildExtraPanel(javax.swing.JPanel, java.awt.GridBagConstraints)
   */
  @Override
  protected void buildExtraPanel(JPanel contentPane, GridBagConstraints gbc) {
    // This runs from the superclass constructor, before this class's field initializers. The
    // fields it sets have no initializers, so the values survive; adding "= null" to them would
    // wipe the check box, model and table.
    keepExistingCheckBox = new JCheckBox(messages.getString("Keep_existing_schema_associations"));
    keepExistingCheckBox.setBorder(PanelBorders.createEmptyBorder(0, 0, 5, 5));
    // Toggling the check box selects or clears every row and enables or disables the table.
    keepExistingCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateTableEnabled();
      }
    });	

    gbc.gridx = 0;
    gbc.gridy ++;
    gbc.gridwidth = 3;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = OptionMessagePanel.getDefaultInsets();
    keepExistingCheckBox.setBorder(PanelBorders.createEmptyBorder(17, 0, 7, 0));
    contentPane.add(keepExistingCheckBox, gbc);


    //create the table
    tableModel = new SchemaTableModel();
    schemaTable = new ApplicationTable(tableModel);
    TableUtil.configureTable(schemaTable, false);
    // Text cells look disabled unless "keep existing" is ticked. The tooltip shows the full value,
    // and a null value shows as "null".
    schemaTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
      public Component getTableCellRendererComponent(JTable table,
          Object value,
          boolean isSelected,
          boolean hasFocus,
          int row,
          int column) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        comp.setEnabled(keepExistingCheckBox.isSelected());
        ((JLabel)comp).setToolTipText(String.valueOf(value));
        return comp;
      }
    });


    TableColumnModel tcm = schemaTable.getColumnModel();

    // Column 0 is the narrow selection column (15-30 px) and column 1 is the type (140-300 px).
    // Column 2, the location, takes the remaining width.
    TableColumn cnColumn  = tcm.getColumn(0);
    cnColumn.setMinWidth(15);
    cnColumn.setWidth(20);
    cnColumn.setMaxWidth(30);

    TableColumn stColumn  = tcm.getColumn(1);
    stColumn.setMinWidth(140);
    stColumn.setWidth(140);
    stColumn.setMaxWidth(300);

    tablePane = new TableScrollPane(schemaTable);
    tablePane.setPreferredSize(new Dimension(500, 105));

    gbc.gridx = 0;
    gbc.gridy ++;
    gbc.gridwidth = 3;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0, 17, 0, 0);
    contentPane.add(tablePane, gbc);

    // Brings the table in line with the initially unticked check box: rows cleared, table
    // disabled.
    updateTableEnabled();
  }



  /**
   * Set the list of all schema descriptors for the edited document. 
   * Only descriptors with the detection type 3 or 2 are added to the table.
   *  
   * @param descriptors All the schema descriptors.
   */
  public void setSchemaDescriptors(SchemaDescriptor[] descriptors) {
    ArrayList<SchemaDescriptor> foundDescriptors = new ArrayList<SchemaDescriptor>();
    if (descriptors != null) {
      // Only detection types 3 and 2 are kept; a null array gives an empty table.
      for (int i = 0; i < descriptors.length; i++) {
        if (descriptors[i].getDetectionType() == 3 
            || descriptors[i].getDetectionType() == 2) {
          foundDescriptors.add(descriptors[i]);
        }
      }
    }
    //Split the found descriptors.
    SchemaDescriptor[] splitSchemaDescriptors = SchemaDescriptor.
    splitSchemaDescriptors(foundDescriptors.toArray(new SchemaDescriptor[0]));
    
    // Replacing the descriptors resets every row to unselected.
    tableModel.setDescriptors(splitSchemaDescriptors);
  }

  /**
   * Get the list of unselected schema descriptors.
   */
  @Override
  public List<SchemaDescriptor> getSchemaDescriptors() {
    // Returns clones of rows whose selected flag is false. The flag, not the shown checkbox,
    // decides, so a DTD row shown unchecked in DTD mode still counts as selected if its flag is set.
    return tableModel.getUnselectedDescriptors();
  }

  /**
   * Enable table based on `keep existing` check box value.
   */
  private void updateTableEnabled() {
    tableModel.setAllSelected(keepExistingCheckBox.isSelected());
    schemaTable.setEnabled(keepExistingCheckBox.isSelected());
  }

  /**
   * Refresh state of dialog:
   * <ol>
   *   <li>based on the selected type in URL location panel update the checkbox and table enabled</li>
   *   <li>refresh the current associated schemas</li>
   * </ol>
   */
  private void refreshState() {
    // Every refresh starts over: check box unticked and disabled, OK disabled, all rows cleared.
    keepExistingCheckBox.setEnabled(false);
    keepExistingCheckBox.setSelected(false);
    setOkButtonEnabled(false);
    String url = locationPanel.getLocation();
    SchemaDescriptor[] descriptors = tableModel.getDescriptors();

    boolean sameThing = false;
    for (int i = 0; i < descriptors.length; i++) {
      tableModel.setValueAt(false, i, 0);
      // Exact string comparison with each row's first location. A location equal to an existing
      // one keeps OK and the check box disabled.
      if (url != null && url.equals(descriptors[i].locations[0].toString())) {
        sameThing = true;
      }
    }

    // OK is enabled only for a non-empty location that differs from every row's first location.
    if (url != null && url.length() > 0 && !sameThing) {
      keepExistingCheckBox.setEnabled(true);
      setOkButtonEnabled(true);
      locationPanel.refresh();

      // A new type 7 location keeps and checks all existing rows. For other types, only existing
      // type 7 rows are pre-checked, and the box is ticked if any exist.
      if (locationPanel.getSchemaType() == 7) {
        keepExistingCheckBox.setSelected(true);
        updateTableEnabled();
      } else {
        keepExistingCheckBox.setSelected(false);
        for (int i = 0; i < descriptors.length; i++) {
          if (descriptors[i].getType() == SchemaTypes.ST_SCH) {
            tableModel.setValueAt(true, i, 0);
            keepExistingCheckBox.setSelected(true);
          }
        }
      }
    }

  }

  /**
   * @see ro.dalvetec.exml.project.schema.SchemaValidationDialog#showDialogAndGet()
   */
  @Override
  public SchemaAssociationInfo showDialogAndGet() throws MalformedURLException {

    // With no rows, the check box and table are hidden.
    keepExistingCheckBox.setVisible(tableModel.getRowCount() > 0);

    tablePane.setVisible(tableModel.getRowCount() > 0);

    refreshState();
    clean();

    setMinimumHeightForPack(DIALOG_HEIGHT - 10);
    setMaximumHeightForPack(DIALOG_HEIGHT + 290);
    pack();

    return super.showDialogAndGet();
  }

  
  /**
   * @see ro.dalvetec.exml.project.schema.SchemaValidationDialog#onLocationChanged()
   */
  @Override
  protected void onLocationChanged() {
    // Base handling runs first, then the dialog state is recomputed from the new location.
    super.onLocationChanged();
    refreshState();
  }



  /**
   * @see ro.dalvetec.exml.project.schema.SchemaValidationDialog#onLocationSelected(int, java.net.URL)
   */
  @Override
  protected void onLocationSelected(int type, URL url) {
    // The selected location type becomes the table mode. In DTD mode, DTD rows show unchecked and
    // cannot be edited.
    tableModel.setMode(type);
  }  


  /**
   * Model for table containing all schemas to choose from.
   */
  private class SchemaTableModel extends AbstractTableModel {
    /**
     * All of the descriptors for current edited url.
     */
    private SchemaDescriptor[] descriptors = new SchemaDescriptor[0];

    /**
     * Map containing for each descriptor if it was selected or not.
     */
    private boolean[] selected = new boolean[0];

    /**
     * Current mode.
     */
    private int mode = -1;
    
    
    /**
     * Set all descriptors
     * @param descriptors The descriptors
     */
    public void setDescriptors(SchemaDescriptor[] descriptors) {
      if (descriptors == null || descriptors.length == 0) {
        // selected always has the same length as descriptors, including when empty.
        this.descriptors = new SchemaDescriptor[0];
        this.selected = new boolean[0];
      } else {
        // The array is copied, but the descriptor objects are shared with the caller.
        this.descriptors = Arrays.copyOf(descriptors, descriptors.length);
        selected = new boolean[descriptors.length];
        Arrays.fill(selected, false);
      }
      fireTableDataChanged();
    }

    
    /**
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex) {
      // Column 0, the checkbox column, has an empty header.
      String colName = "";
      switch (columnIndex) {
        case 1:
          colName = messages.getString("Type");
          break;
        case 2:
          colName = messages.getString("Location");
          break;
      }
      return colName;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
      return descriptors.length;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
      return 3;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
      return (columnIndex == 0) ? Boolean.class : String.class;
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      boolean editable = false;
      // Only the checkbox column can be edited, and only while "keep existing" is ticked.
      if (columnIndex == 0 && keepExistingCheckBox.isSelected()) {
        editable = true;
        if (mode == SchemaTypes.ST_DTD) {
          editable = !(descriptors[rowIndex].getType() == SchemaTypes.ST_DTD);
        }
      }

      return editable;
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

      Object value = null;

      switch (columnIndex) {
        case 0:
          value = selected[rowIndex];
          if (mode == SchemaTypes.ST_DTD
              && descriptors[rowIndex].getType() == SchemaTypes.ST_DTD) {
            // Display-only override; selected[rowIndex] is left unchanged.
            value = false;
          }
          break;
        case 1:
          value = SchemaTypeLabels.getLabel(descriptors[rowIndex].getType());
          break;
        case 2:
          value = URLUtil.getDescription(descriptors[rowIndex].locations[0]);
          break;
      }
      return value;
    }

    /**
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */	
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (columnIndex == 0) {
        // Only column 0 is stored, and no change event is fired. A null value throws on unboxing.
        selected[rowIndex] = (Boolean) aValue;
      }
    }


    /**
     * Get all SchemaDescriptors that were not selected.
     * 
     * @return the result list
     */
    public List<SchemaDescriptor> getUnselectedDescriptors() {
      List<SchemaDescriptor> result = new ArrayList<SchemaDescriptor>();
      for (int i = 0; i < selected.length; i++) {
        if (!selected[i]) {
          result.add((SchemaDescriptor)descriptors[i].clone());
        }
      }
      return result;
    }

    /**
     * @return the descriptors
     */
    public SchemaDescriptor[] getDescriptors() {
      // Returns the internal array, not a copy.
      return descriptors;
    }


    /**
     * Sets all descriptors to the given selection value.
     * @param b The selection value.
     */
    public void setAllSelected(boolean b) {
      Arrays.fill(selected, b);
      fireTableDataChanged();
    }


    /**
     * Sets the mode the table model
     * @param mode The mode.
     */
    public void setMode(int mode) {
      this.mode = mode;
      fireTableDataChanged();
    }
  }
}
