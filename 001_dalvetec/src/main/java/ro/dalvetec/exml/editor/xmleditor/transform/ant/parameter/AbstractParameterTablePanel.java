package ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import ro.dalvetec.exml.editor.context.DitaMapOpener;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.ANTScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.params.ParameterEditorDialog;
import ro.dalvetec.exml.editor.xmleditor.transform.params.ParameterEditResult;
import ro.dalvetec.exml.editor.xmleditor.transform.params.ParameterListSource;
import ro.dalvetec.exml.editor.xmleditor.transform.params.ParameterEditorRequest;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list.TemplateContext;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list.TemplateParameterRegistry;
import ro.dalvetec.options.SerializableList;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ApplicationTable;
import ro.dalvetec.ui.application.HistoryButton;
import ro.dalvetec.ui.application.ButtonFactory;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.KeySearchTable;
import ro.dalvetec.ui.table.AbstractTablePanel;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.tooltip.ToolTipFactory;
import ro.dalvetec.ui.UrlResolver;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;

/**
 * A table which contains the ANT parameters.
 *
 */
public abstract class AbstractParameterTablePanel extends AbstractTablePanel{
  
  /**
   * The model of the parameter table.
   */
  private ANTParameterTableModel tableModel;
  /**
   * The button with unset functionality.
   */
  private JButton unsetButton;

  /**
   * True if the panel is used for an ANT scenario and not a DITA map transformation scenario.
   */
  private final boolean antMode;

  /**
   * The component capable of expanding editor variables in specified strings.
   */
  private EditorVariableExpander2 editorVariables;
  /**
   * True if the editor variables are enabled.
   */
  private boolean editorVariablesEnabled;

  /**
   * Selected scenario
   */
  private ANTScenario scenario;
  
  /**
   * The DITA Map opener or null.
   */
  private DitaMapOpener editorContext;
  
  /**
   * The URI resolver or null.
   */
  private UrlResolver urlResolver;
  
  /**
   * Comparator used to sort the parameters.
   */
  private static final ANTParameterComparator comparator = new ANTParameterComparator();

  /**
   * Constructor.
   * @param antMode True if this panel is used to configure an ANT
   * run and not a DITA map transformation scenario.
   */
  public AbstractParameterTablePanel(boolean antMode) {
    super(true, false, true);
    getApplicationTable().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    this.antMode = antMode;
  }
  
  /**
   * @see ro.dalvetec.ui.table.AbstractTablePanel#createComponent()
   */
  @Override
  protected ApplicationTable createComponent() {
    tableModel = new ANTParameterTableModel();
    
    // Tooltips are made through the application's tooltip factory instead of the Swing default.
    KeySearchTable tmp = new KeySearchTable(tableModel) {
      @Override
	public JToolTip createToolTip() {
        return ToolTipFactory.createToolTip(this);
      }
    };
    tmp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Every model column reports String.class, so this renderer draws all cells.
    DefaultTableCellRenderer renderer = new ParameterCellRenderer();
    tmp.setDefaultRenderer(String.class, renderer);
    
    TableScrollPane scrollPane = new TableScrollPane(tmp);
    scrollPane.setBackground(tmp.getBackground());
    
    // View columns 0, 1 and 2 are the model's name, value and description columns.
    TableColumn tableColumn = tmp.getColumnModel().getColumn(0);
    tableColumn.setMinWidth(100);
    tableColumn.setPreferredWidth(120);
    tableColumn.setMaxWidth(800);
    
    TableColumn valueColumn = tmp.getColumnModel().getColumn(1);
    valueColumn.setMinWidth(100);
    valueColumn.setPreferredWidth(150);
    valueColumn.setMaxWidth(800);
    
    TableColumn descriptionColumn = tmp.getColumnModel().getColumn(2);
    descriptionColumn.setMinWidth(80);
    descriptionColumn.setPreferredWidth(250);
    descriptionColumn.setMaxWidth(800);
    

    tmp.addKeyListener(new KeyAdapter() {
      
      /**
       * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
       */
      @Override
      public void keyPressed(KeyEvent e) {
        // Delete removes a parameter that is not predefined. For a predefined parameter that has a
        // value, it clears only the value. A predefined parameter without a value is left alone.
        // The key event is consumed only when one of these actions runs.
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
          boolean modifyPanelState = false;
          boolean unsetButtonState = false;
          int row = table.getSelectedRow();
          if (row != -1) {
            modifyPanelState = canRemove(row);
            // The parameter list is indexed by model row, so the view row is converted first.
            int index = table.convertRowIndexToModel(row);
            if (index != -1) {
              ANTParameter selectedParam = (ANTParameter) tableModel.getParameters().get(index);
              modifyPanelState = !isPredefinedParameter(selectedParam);
              unsetButtonState = selectedParam.getValue() != null ? isPredefinedParameter(selectedParam) : false;
            }
          }
          
          if (modifyPanelState) {
            removeSelected();
            e.consume();
          } else if (unsetButtonState) {
            // Unset the value
            unsetSelectedValue();
            e.consume();
          }
        }
      }
    });
    
    return tmp;
  }

  /**
   * Shows the edit dialog for a new parameter and adds it to the table.
   * @return The index of the added parameter or -1.
   */
  @Override
  protected int addRow() {
    // The new parameter starts with an empty name and description, a null value and the default
    // type. If the dialog is cancelled, nothing is added. If a parameter with the same name is
    // already listed, addParameter returns -1 and leaves the list unchanged.
    int index = -1;
    // Create a new parameter.
    ANTParameter param = createParameter("", "", null, ANTParameter.TYPE_DEFAULT, /*predefined*/false);
    // Show the edit dialog.
    boolean add = editParameter(param, tableModel.getParameters(), false);
    if (add) {
      index = tableModel.addParameter(param);
    }
    return index;
  }
  
  /*
   * Create an instance of the ANT parameter to be used.
   */
  protected abstract ANTParameter createParameter(
      String name, String description, String value, int type, boolean predefined);

  /**
   * @see ro.dalvetec.ui.table.AbstractTablePanel#deleteRow(int)
   */
  @Override
  protected boolean deleteRow(int row){
    tableModel.removeRow(row);
    return true;
  }

  /**
   * Called to edit the selected row.
   * @see ro.dalvetec.ui.table.AbstractTablePanel#editRow(int)
   */
  @Override
  protected void editRow(int selectedRow) {
    // The dialog edits a clone, so cancelling leaves the listed parameter untouched. On confirm,
    // the clone replaces the original row and is inserted at its sorted position. The row is
    // selected only when that insert succeeds.
    ANTParameter param = (ANTParameter) ((ANTParameter) tableModel.getParameters().get(
        selectedRow)).clone();
    // Show the edit dialog.
    boolean update = editParameter(param, 
        tableModel.getParameters(), /*edit*/true);
    
    if(update){
      Collections.sort(tableModel.getParameters(), comparator);
      tableModel.fireTableDataChanged();
      int index = tableModel.replaceParameter(selectedRow, param);
      if (index != -1) {
        selectRow(toViewIndex(index));
      }
    }
  }

  /**
   * @see ro.dalvetec.ui.table.AbstractTablePanel#isMoveAllowed()
   */
  @Override
  protected boolean isMoveAllowed() {
    return false;
  }
  
  
  /**
   * Edit an ANT parameter. Show the edit dialog.
   * 
   * @param param Parameter to be edited.
   * @param usedParameters Used parameters.
   * @param skipNameCheck Skip name check.
   * 
   * @return <code>true</code> if the parameter was edited.
   */
  private boolean editParameter(ANTParameter param, List usedParameters, boolean skipNameCheck) {
    // Show the edit dialog.
    boolean edited = false;
    ParameterEditorDialog dialog = ParameterEditorDialog.getInstance();
    // The help context depends on the mode. Editor variables are offered only when an expander is
    // set and enabled.
    ParameterEditorRequest request = new ParameterEditorRequest(param, 
        antMode ? "ant-transformation" : "dita-map-edit-parameters", 
        (editorVariables != null && editorVariablesEnabled), isPredefinedParameter(param));
    // The name-uniqueness check against the listed parameters runs for new parameters only.
    // Editing skips it.
    dialog.showDialog(request, !skipNameCheck, new ParameterListSource(usedParameters),
        this.editorVariables, editorContext, urlResolver);
    int result = dialog.getResult();
    // Only a result of 1 applies the edit. A predefined parameter keeps its name and description
    // and takes only the new value.
    if(result == 1){
      ParameterEditResult paramData = dialog.getEditResult();
      param.setValue(paramData.getValue());
      if (!isPredefinedParameter(param)) {
        param.setName(paramData.getName());
        param.setDescription(paramData.getDescription());
      }
      
      edited = true;
    }
    
    return edited;
  }

  /**
   * Swapping is not supported.
   * @see ro.dalvetec.ui.table.AbstractTablePanel#swap(int, int)
   */
  @Override
  protected void swap(int index1, int index2) {
    // do nothing
  }
  
  /**
   * Called when selection changed.
   * @see ro.dalvetec.ui.table.AbstractTablePanel#selectionChanged()
   */
  @Override
  protected void selectionChanged() {
    // The unset button is disabled first and then enabled only for a predefined parameter that has
    // a value. Predefined parameters can never be removed.
    super.selectionChanged();
    if (unsetButton != null) {
      unsetButton.setEnabled(false);
    }
    int selectedRow = table.getSelectedRow(); 
    if(selectedRow != -1) {
      selectedRow = table.convertRowIndexToModel(selectedRow);
      if(selectedRow != -1) {
        ANTParameter selectedParam = (ANTParameter) tableModel.getParameters().get(selectedRow);
        
        // The predefined parameters should not be removed
        removeButton.setEnabled(!isPredefinedParameter(selectedParam));
        if (selectedParam.getValue() != null && unsetButton != null) {
          unsetButton.setEnabled(isPredefinedParameter(selectedParam));
        }
      }
    }
  }
  
  /**
   * Retrieve the model of the table with the parameters.
   *
   * @return The model of the table with the parameters.
   */
  public ANTParameterTableModel getTableModel() {
    return tableModel;
  }

  /**
   * Loads up the params of the received scenario into the table.
   *
   * @param scenario The scenario.
   * @param skipParamFilter A filter for possible skipped parameters or <code>null</code>.
   */
  public void loadParameters(ANTScenario scenario, ANTParameterFilter skipParamFilter) {
    this.scenario = scenario;
    // The table holds clones, so editing rows does not change the scenario's own parameter
    // objects. Filtered parameters are skipped. A second parameter with an already listed name is
    // dropped by addParameter.
    SerializableList antParams = scenario.getANTParams();

    // Clear old parameters.
    tableModel.clearParameters();
    for (Iterator<ANTParameter> iterator = antParams.iterator(); iterator.hasNext();) {
      ANTParameter param = iterator.next();
      if (skipParamFilter != null && skipParamFilter.isExcluded(param)) {
        continue;
      }
      tableModel.addParameter((ANTParameter) param.clone());
    }
  }
  
  /**
   * @see ro.dalvetec.ui.table.AbstractTablePanel#addExtraButtons(java.util.List, boolean)
   */
  @Override
  protected void addExtraButtons(List<JComponent> buttons, boolean toolbarLayout) {
    // The toolbar layout uses a text button, the other layout an icon. The button is inserted at
    // position 2 among the buttons.
    unsetButton = toolbarLayout ? new HistoryButton() : ButtonFactory.createButton(); 
    if (toolbarLayout) {
      unsetButton.setText(messages.getString("Unset"));
    } else {
      unsetButton.setIcon(Icons.getIcon("/images/Unset16.png"));
    }
    unsetButton.setToolTipText(messages.getString("Unset"));
    unsetButton.addActionListener(new ActionListener() {
      
      @Override
      public void actionPerformed(ActionEvent e) {
        // Unset the value
        unsetSelectedValue();
      }
    });
    buttons.add(/*index*/2, unsetButton);
  }
  
  /**
   * Called to unset the selected row.
   */
  private void unsetSelectedValue() {
    int selectedRow = this.table.getSelectedRow();
    if (selectedRow != -1) {
      selectedRow = this.table.convertRowIndexToModel(selectedRow);
      unsetRow(selectedRow);
    }
  }

  /**
   * Unset the value of the specified selected row.
   * @param modelRow Model row. 
   */
  protected void unsetRow(int modelRow) {
    if (modelRow != -1) {
      // Clearing the value can move the row and changes which buttons apply, so the button states
      // are refreshed afterwards.
      tableModel.clearValue(this.table, modelRow);
      selectionChanged();
    }
  }
  
  /**
   * Set the editor variables.
   * 
   * @param editorVariables The editor variables.
   */
  public void setEditorVariables(EditorVariableExpander2 editorVariables) {
    this.editorVariables = editorVariables;
  }
  
  /**
   * Sets the editor context.
   * 
   * @param editorContext The editor context.
   */
  public void setEditorContext(DitaMapOpener editorContext) {
    this.editorContext = editorContext;
  }

  /**
   * Sets the URI resolver.
   * 
   * @param urlResolver The URI resolver.
   */
  public void setUrlResolver(UrlResolver urlResolver) {
    this.urlResolver = urlResolver;
  }

  /**
   * Allow you to activate/deactivate the editor variables support
   * 
   * @param enabled Enable editor variables.
   */
  public void setEditorVariablesEnabled(boolean enabled) {
    this.editorVariablesEnabled = enabled;
  }
  
  /**
   * @see ro.dalvetec.ui.table.AbstractTablePanel#isRowSorterEnabled()
   */
  @Override
  protected boolean isRowSorterEnabled() {
    return true;
  }
  
  /**
   * @see ro.dalvetec.ui.table.AbstractTablePanel#createRowSorter(javax.swing.table.TableModel)
   */
  @Override
  protected TableRowSorter<TableModel> createRowSorter(TableModel tableModel) {
    //Override the default sort after selected column.
    TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(tableModel) {
        /**
         * Allow no sorting.
         * 
         * @param sortKeys The sort keys.
         */
        @Override
        public void setSortKeys(List<? extends RowSorter.SortKey> sortKeys) {}
      };
    return sorter;
  }
  
  /**
   * Check if the parameter is a predefined parameter or not.
   * 
   * @param param The parameter.
   * 
   * @return <code>true</code> if the parameter is a predefined parameter.
   */
  public boolean isPredefinedParameter(ANTParameter param) {
    // Returns false while no scenario is loaded.
    return scenario != null && scenario.isPredefined(param);
  }
  
  /**
   * Synchronize the table with the parameters from current template.
   */
  public void syncWithTemplate() {
    // A parameter that left the template is removed only if it has no value, so user values
    // survive. The lookup is by name through equals.
    TemplateParameterRegistry registry = TemplateParameterRegistry.getRegistry(TemplateContext.getCurrent());
    // Remove the parameters not available anymore in the template.
    for (ANTParameter removedParameter : registry.getRemovedParameters()) {
      int index = tableModel.getParameters().indexOf(removedParameter);
      if (index != -1) {
        ANTParameter param = (ANTParameter) tableModel.getParameters().get(index);
        if (param.getValue() == null) {
          tableModel.removeRow(index);
        }
      }
    }
    
    // Reset the removed parameters from the parameter registry to be able to detect again 
    // them if back again.
    registry.resetRemovedParameters();
    
    // Add the parameters that exists in the template. 
    for (ANTParameter addedParameter : registry.getAddedParameters()) {
      // A parameter from the template is added only once per name, as a copy that carries only its
      // name and type.
      if (!tableModel.getParameters().contains(addedParameter)) {
        registry.markAdded(addedParameter);
        ANTParameter addedParamCopy = createParameter(addedParameter.getName(), null, null, addedParameter.getType(), false);
        tableModel.addParameter(addedParamCopy);
      }
    }
    // Template values change how unset parameters sort, so the list is sorted again before the
    // table refreshes.
    Collections.sort(tableModel.getParameters(), comparator);
    tableModel.fireTableDataChanged();
  }
  
  /**
   * Render params cells in different ways.
   *
   */
  class ParameterCellRenderer extends DefaultTableCellRenderer {
    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      JLabel label = (JLabel) super.getTableCellRendererComponent(
          table, value, isSelected, hasFocus, row, column);
      
      // The same label draws every cell, so the foreground is reset here. Otherwise the inactive
      // color from an earlier cell would stay.
      label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
      
      String val = "";
      String tooltip = null;
      int index = table.convertRowIndexToModel(row);
      ANTParameter param = (ANTParameter) tableModel.getParameters().get(index);
      
      index = table.convertColumnIndexToModel(column);
      String paramTemplValue = null;
      if (TemplateContext.getCurrent() != null) {
        TemplateParameterRegistry registry = TemplateParameterRegistry.getRegistry(TemplateContext.getCurrent());
        paramTemplValue = registry.getTemplateValue(param);
      }
      switch(index) {
      case 0:
        val = param.getName();
        
        // Bold marks a user value, italic a template value. A plain name means the default
        // applies.
        if (param.getValue() != null) {
          label.setFont(label.getFont().deriveFont(Font.BOLD));
          tooltip = messages.getString("Param_modified_by_user");
        } else if (paramTemplValue != null) {
          label.setFont(label.getFont().deriveFont(Font.ITALIC));
          tooltip = messages.getString("Param_set_in_current_template");
        } else {
          tooltip = messages.getString("Default_param");
        }
        break;
      case 1:
        val = param.getValue();
        // Without a user value, the template value is shown, or else the default value. Either one
        // is grayed unless the row is selected.
        if(val == null){
          if (paramTemplValue != null) {
            val = paramTemplValue;
          } else {
            val = param.getDefaultValue();
          }
          if (val != null && !isSelected) {
            label.setForeground(ColorUtil.toColor(ThemeManager.getInstance().getInactiveTextColor()));
          }
        }
        break;
      case 2:
        val = param.getSingleLineDescription();
        break;
      default:
      }
      
      label.setText(val);
      // Without a specific tooltip, the cell text is used as the tooltip.
      label.setToolTipText(tooltip != null ? tooltip : val);
      return label;
    }
  }
  
 }
