package ro.dalvetec.ui.table;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.ApplicationTable;

/**
 * A table with the buttons to add, edit, remove and move its rows; the subclasses make the table
 * and do the changes.
 */
public abstract class AbstractTablePanel extends JPanel {

  /** The translator. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The table. */
  protected final ApplicationTable table;
  /** Adds a row. */
  protected final JButton addButton;
  /** Edits the selected row. */
  protected final JButton editButton;
  /** Removes the selected row. */
  protected final JButton removeButton;
  /** Moves the selected row up. */
  protected final JButton moveUpButton;
  /** Moves the selected row down. */
  protected final JButton moveDownButton;

  /**
   * Constructor.
   *
   * @param showEdit      <code>true</code> to show the Edit button.
   * @param showMove      <code>true</code> to show the move buttons (when moving is allowed).
   * @param toolbarLayout <code>true</code> to put the buttons in a row under the table;
   *                      <code>false</code> for a column on the right.
   */
  protected AbstractTablePanel(boolean showEdit, boolean showMove, boolean toolbarLayout) {
    super(new BorderLayout(5, 5));
    table = createComponent();
    if (isRowSorterEnabled()) {
      table.setRowSorter(createRowSorter(table.getModel()));
    }
    addButton = new JButton(text("Add", "Add"));
    editButton = new JButton(text("Edit", "Edit"));
    removeButton = new JButton(text("Remove", "Remove"));
    moveUpButton = new JButton(text("Move_up", "Move up"));
    moveDownButton = new JButton(text("Move_down", "Move down"));
    addButton.addActionListener(e -> {
      int index = addRow();
      if (index >= 0) {
        selectRow(toViewIndex(index));
      }
    });
    editButton.addActionListener(e -> editSelected());
    removeButton.addActionListener(e -> removeSelected());
    moveUpButton.addActionListener(e -> move(-1));
    moveDownButton.addActionListener(e -> move(1));
    List<JComponent> buttons = new ArrayList<>();
    buttons.add(addButton);
    if (showEdit) {
      buttons.add(editButton);
    }
    buttons.add(removeButton);
    if (showMove && isMoveAllowed()) {
      buttons.add(moveUpButton);
      buttons.add(moveDownButton);
    }
    addExtraButtons(buttons, toolbarLayout);
    JPanel buttonsPanel = toolbarLayout ? new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0))
        : new JPanel(new GridLayout(0, 1, 0, 5));
    for (JComponent b : buttons) {
      buttonsPanel.add(b);
    }
    add(new JScrollPane(table), BorderLayout.CENTER);
    if (toolbarLayout) {
      add(buttonsPanel, BorderLayout.SOUTH);
    } else {
      JPanel east = new JPanel(new BorderLayout());
      east.add(buttonsPanel, BorderLayout.NORTH);
      add(east, BorderLayout.EAST);
    }
    table.getSelectionModel().addListSelectionListener(e -> {
      if (!e.getValueIsAdjusting()) {
        selectionChanged();
      }
    });
    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && showEdit) {
          editSelected();
        }
      }
    });
    selectionChanged();
  }

  /**
   * @param key      The key of a message.
   * @param fallback The text without translations.
   * @return The text.
   */
  private static String text(String key, String fallback) {
    try {
      String s = messages == null ? null : messages.getString(key);
      return s != null ? s : fallback;
    } catch (RuntimeException e) {
      return fallback;
    }
  }

  /**
   * @return The table (made once, in the constructor).
   */
  protected abstract ApplicationTable createComponent();

  /**
   * Adds a row.
   *
   * @return Its index in the model, -1 if none was added.
   */
  protected abstract int addRow();

  /**
   * @param row A row of the model.
   * @return <code>true</code> if it was removed.
   */
  protected abstract boolean deleteRow(int row);

  /**
   * @param row A row of the model to edit.
   */
  protected abstract void editRow(int row);

  /**
   * @return <code>true</code> if the rows can be moved; <code>true</code> by default.
   */
  protected boolean isMoveAllowed() {
    return true;
  }

  /**
   * Swaps two rows of the model. Does nothing by default.
   *
   * @param index1 A row.
   * @param index2 A row.
   */
  protected void swap(int index1, int index2) {
    // Written by the subclasses that allow moving.
  }

  /**
   * Removes the selected row, then selects the row that takes its place.
   */
  protected void removeSelected() {
    int row = selectedModelRow();
    if (row >= 0 && deleteRow(row)) {
      int count = table.getRowCount();
      if (count > 0) {
        selectRow(Math.min(table.getSelectedRow() < 0 ? row : table.getSelectedRow(), count - 1));
      }
    }
  }

  /**
   * @param row A row of the table, as shown.
   * @return <code>true</code> if the row may be removed; every row by default.
   */
  protected boolean canRemove(int row) {
    return true;
  }

  /**
   * Enables the buttons for the selection.
   */
  protected void selectionChanged() {
    int row = table.getSelectedRow();
    boolean selected = row >= 0;
    editButton.setEnabled(selected);
    removeButton.setEnabled(selected && canRemove(row));
    moveUpButton.setEnabled(selected && row > 0);
    moveDownButton.setEnabled(selected && row < table.getRowCount() - 1);
  }

  /**
   * Adds more buttons. Adds none by default.
   *
   * @param buttons       The buttons.
   * @param toolbarLayout <code>true</code> for the row layout.
   */
  protected void addExtraButtons(List<JComponent> buttons, boolean toolbarLayout) {
    // Written by subclasses.
  }

  /**
   * @return <code>true</code> to let the rows be sorted; <code>false</code> by default.
   */
  protected boolean isRowSorterEnabled() {
    return false;
  }

  /**
   * @param model The model.
   * @return The sorter of the rows.
   */
  protected TableRowSorter<TableModel> createRowSorter(TableModel model) {
    return new TableRowSorter<>(model);
  }

  /**
   * @return The table.
   */
  public ApplicationTable getApplicationTable() {
    return table;
  }

  /**
   * @param viewRow A row of the view to select and show, -1 to clear the selection.
   */
  protected void selectRow(int viewRow) {
    if (viewRow < 0 || viewRow >= table.getRowCount()) {
      table.clearSelection();
      return;
    }
    table.getSelectionModel().setSelectionInterval(viewRow, viewRow);
    table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
  }

  /**
   * @param modelIndex A row of the model.
   * @return Its row in the view, -1 if not shown.
   */
  protected int toViewIndex(int modelIndex) {
    if (modelIndex < 0) {
      return -1;
    }
    return table.getRowSorter() == null ? modelIndex : table.convertRowIndexToView(modelIndex);
  }

  /**
   * @return The selected row of the model, -1 if none.
   */
  protected int selectedModelRow() {
    int row = table.getSelectedRow();
    return row < 0 ? -1 : table.convertRowIndexToModel(row);
  }

  /**
   * Edits the selected row.
   */
  private void editSelected() {
    int row = selectedModelRow();
    if (row >= 0) {
      editRow(row);
    }
  }

  /**
   * Moves the selected row.
   *
   * @param delta -1 up, 1 down.
   */
  private void move(int delta) {
    int row = table.getSelectedRow();
    int other = row + delta;
    if (row < 0 || other < 0 || other >= table.getRowCount()) {
      return;
    }
    swap(table.convertRowIndexToModel(row), table.convertRowIndexToModel(other));
    selectRow(other);
  }
}
