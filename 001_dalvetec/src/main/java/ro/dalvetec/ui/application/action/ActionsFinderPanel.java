package ro.dalvetec.ui.application.action;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

import ro.dalvetec.ui.BooleanCondition;
import ro.dalvetec.ui.FilterField;
import ro.dalvetec.exml.controllers.Refreshable;
import ro.dalvetec.ui.application.action.AbstractActionsProvider.ActionEntry;
import ro.dalvetec.ui.table.PropertiesTable;

/**
 * The panel that finds the actions of the application by name: a filter, the choice between all
 * the actions and those of the current context, whether to show the disabled actions, the table
 * of the actions found and a button that runs the selected one.
 */
public class ActionsFinderPanel extends JPanel {

  /**
   * The model of the table of the actions found: name, shortcut, category.
   */
  public class ActionsModel extends AbstractTableModel {

    /**
     * The actions shown.
     */
    private final List<ActionEntry> entries = new ArrayList<>();

    @Override
    public int getRowCount() {
      return entries.size();
    }

    @Override
    public int getColumnCount() {
      return 3;
    }

    @Override
    public String getColumnName(int column) {
      return column == 0 ? "Action" : column == 1 ? "Shortcut" : "Category";
    }

    @Override
    public Object getValueAt(int row, int column) {
      ActionEntry e = entries.get(row);
      if (column == 0) {
        return e.getDisplayName();
      } else if (column == 1) {
        return e.getShortcutText();
      }
      return getCategoryName(e.getCategoryId());
    }

    /**
     * @param row A row of the model.
     * @return The action of that row, <code>null</code> when out of range.
     */
    public ActionEntry getActionEntry(int row) {
      return row >= 0 && row < entries.size() ? entries.get(row) : null;
    }

    /**
     * @return The actions shown.
     */
    public List<ActionEntry> getActionEntries() {
      return new ArrayList<>(entries);
    }
  }

  /**
   * The filter field.
   */
  private final FilterField filterField;

  /**
   * Shows all the actions.
   */
  private final JRadioButton allActions = new JRadioButton("All actions");

  /**
   * Shows the actions of the current context.
   */
  private final JRadioButton editorContextActions = new JRadioButton("Actions of the current context", true);

  /**
   * Shows the disabled actions too.
   */
  private final JCheckBox disabledActions = new JCheckBox("Show disabled actions");

  /**
   * The model of the table.
   */
  private final ActionsModel model = new ActionsModel();

  /**
   * The table.
   */
  private final PropertiesTable table = new PropertiesTable(model);

  /**
   * The button that runs the selected action.
   */
  private final JButton runButton = new JButton("Run");

  /**
   * Told to run the selected action, or <code>null</code>.
   */
  private Refreshable refreshable;

  /**
   * Constructor.
   *
   * @param showRunButton <code>true</code> to show the Run button.
   */
  public ActionsFinderPanel(boolean showRunButton) {
    super(new BorderLayout(0, 5));
    filterField = new FilterField(UIManager.getColor("TextField.background"), BooleanCondition.ALWAYS_TRUE, null) {
      @Override
      protected void applyFilter(String regEx) {
        resetRoot();
      }
      @Override
      protected void focusTree() {
        table.requestFocus();
        if (table.getSelectedRow() < 0 && table.getRowCount() > 0) {
          table.setRowSelectionInterval(0, 0);
        }
      }
    };
    ButtonGroup group = new ButtonGroup();
    group.add(allActions);
    group.add(editorContextActions);
    allActions.addActionListener(e -> resetRoot());
    editorContextActions.addActionListener(e -> resetRoot());
    disabledActions.addActionListener(e -> resetRoot());
    JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    options.add(editorContextActions);
    options.add(allActions);
    options.add(disabledActions);
    JPanel top = new JPanel(new BorderLayout(0, 5));
    top.add(filterField, BorderLayout.NORTH);
    top.add(options, BorderLayout.SOUTH);
    add(top, BorderLayout.NORTH);
    add(new JScrollPane(table), BorderLayout.CENTER);
    runButton.setVisible(showRunButton);
    runButton.addActionListener(e -> fireRunAction());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(runButton);
    add(buttons, BorderLayout.SOUTH);
    table.getSelectionModel().addListSelectionListener(e -> updateRunButtonState());
  }

  /**
   * Reads the actions again and shows those that pass the filter and the options.
   */
  public void resetRoot() {
    String filter = filterField.getTextField().getText().trim().toLowerCase(Locale.ROOT);
    model.entries.clear();
    for (ActionEntry e : AbstractActionsProvider.getInstance().getActionEntries()) {
      if (!filter.isEmpty() && !e.getName().toLowerCase(Locale.ROOT).contains(filter)) {
        continue;
      }
      if (!disabledActions.isSelected() && isActionDisabled(e)) {
        continue;
      }
      model.entries.add(e);
    }
    model.fireTableDataChanged();
    updateRunButtonState();
  }

  /**
   * @param entry An action.
   * @return <code>true</code> if the action is disabled.
   */
  public boolean isActionDisabled(ActionEntry entry) {
    return !entry.getAction().isEnabled();
  }

  /**
   * @param viewRow A row of the table.
   * @return <code>true</code> if the action of that row can run.
   */
  public boolean isActionAvailable(int viewRow) {
    ActionEntry e = model.getActionEntry(table.convertToModelRow(viewRow));
    return e != null && !isActionDisabled(e);
  }

  /**
   * @param categoryId The category of an action (its menu path).
   * @return The name of the category: the last menu of the path.
   */
  public String getCategoryName(String categoryId) {
    if (categoryId == null) {
      return "";
    }
    int slash = categoryId.lastIndexOf('/');
    return slash < 0 ? categoryId : categoryId.substring(slash + 1);
  }

  /**
   * Runs the selected action, through the object told to.
   */
  public void fireRunAction() {
    if (refreshable != null) {
      refreshable.refresh();
    }
  }

  /**
   * @param refreshable Told to run the selected action.
   */
  public void setRefreshable(Refreshable refreshable) {
    this.refreshable = refreshable;
  }

  /**
   * Enables the Run button when a row is selected.
   */
  public void updateRunButtonState() {
    runButton.setEnabled(table.getSelectedRow() >= 0 && isActionAvailable(table.getSelectedRow()));
  }

  /**
   * @return The table of the actions found.
   */
  public JTable getActionsTable() {
    return table;
  }

  /**
   * @return The model of the actions found.
   */
  public ActionsModel getActionsModel() {
    return model;
  }

  /**
   * @return The filter field.
   */
  public FilterField getFilterField() {
    return filterField;
  }

  /**
   * @return The text field of the filter.
   */
  public Component getFilterEditor() {
    return filterField.getTextField();
  }

  /**
   * @return The option that shows all the actions.
   */
  public JRadioButton getAllActionsCheckBox() {
    return allActions;
  }

  /**
   * @return The option that shows the actions of the current context.
   */
  public JRadioButton getEditorContextActionsCheckBox() {
    return editorContextActions;
  }

  /**
   * @return The option that shows the disabled actions too.
   */
  public JCheckBox getDisabledActionsCheckBox() {
    return disabledActions;
  }

  /**
   * @return The button that runs the selected action.
   */
  public JButton getRunButton() {
    return runButton;
  }
}
