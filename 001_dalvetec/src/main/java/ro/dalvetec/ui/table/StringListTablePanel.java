package ro.dalvetec.ui.table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.ApplicationTable;

/**
 * A table of entries with the buttons to add, edit, duplicate, move and remove them; the
 * subclasses make the table and do the changes (through the <code>...Entry</code> methods, or
 * the <code>...Row</code> ones they call by default).
 */
public abstract class StringListTablePanel extends JPanel {

  /** The translator. */
  protected static final Translator translator = I18nSupport.getTranslator();

  /** The table. */
  private final ApplicationTable listTable;
  /** Adds an entry. */
  protected final JButton addButton = new JButton("Add");
  /** Edits the selected entry. */
  protected final JButton editButton = new JButton("Edit");
  /** Duplicates the selected entry. */
  protected final JButton duplicateButton = new JButton("Duplicate");
  /** Moves the selected entry up. */
  protected final JButton moveUpButton = new JButton("Move up");
  /** Moves the selected entry down. */
  protected final JButton moveDownButton = new JButton("Move down");
  /** Removes the selected entry. */
  protected final JButton removeButton = new JButton("Remove");

  /**
   * Constructor.
   *
   * @param showEdit      <code>true</code> to show the Edit button.
   * @param showAdd       <code>true</code> to show the Add button.
   * @param showDuplicate <code>true</code> to show the Duplicate button.
   * @param showMove      <code>true</code> to show the move buttons.
   * @param showRemove    <code>true</code> to show the Remove button.
   * @param vertical      <code>true</code> to put the buttons in a column on the right;
   *                      <code>false</code> for a row under the table.
   */
  protected StringListTablePanel(boolean showEdit, boolean showAdd, boolean showDuplicate,
      boolean showMove, boolean showRemove, boolean vertical) {
    super(new BorderLayout(5, 5));
    listTable = createTable();
    JScrollPane scroll = new JScrollPane(listTable);
    Dimension d = getTableSize();
    if (d != null) {
      scroll.setPreferredSize(d);
    }
    add(scroll, BorderLayout.CENTER);
    JPanel buttons = vertical ? new JPanel(new GridLayout(0, 1, 0, 5))
        : new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    if (showAdd) {
      buttons.add(addButton);
    }
    if (showEdit) {
      buttons.add(editButton);
    }
    if (showDuplicate) {
      buttons.add(duplicateButton);
    }
    if (showMove) {
      buttons.add(moveUpButton);
      buttons.add(moveDownButton);
    }
    if (showRemove) {
      buttons.add(removeButton);
    }
    if (vertical) {
      JPanel east = new JPanel(new BorderLayout());
      east.add(buttons, BorderLayout.NORTH);
      add(east, BorderLayout.EAST);
    } else {
      add(buttons, BorderLayout.SOUTH);
    }
    addButton.addActionListener(e -> {
      int row = addEntry();
      if (row >= 0 && row < listTable.getRowCount()) {
        listTable.getSelectionModel().setSelectionInterval(row, row);
      }
      updateButtons();
    });
    editButton.addActionListener(e -> {
      int row = listTable.getSelectedRow();
      if (row >= 0) {
        editEntry(row);
      }
    });
    duplicateButton.addActionListener(e -> {
      int row = listTable.getSelectedRow();
      if (row >= 0) {
        int added = duplicateEntry(row);
        if (added >= 0 && added < listTable.getRowCount()) {
          listTable.getSelectionModel().setSelectionInterval(added, added);
        }
      }
      updateButtons();
    });
    moveUpButton.addActionListener(e -> move(-1));
    moveDownButton.addActionListener(e -> move(1));
    removeButton.addActionListener(e -> {
      int row = listTable.getSelectedRow();
      if (row >= 0) {
        deleteEntry(row);
      }
      updateButtons();
    });
    listTable.getSelectionModel().addListSelectionListener(e -> updateButtons());
    listTable.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int row = listTable.getSelectedRow();
        if (e.getClickCount() == 2 && showEdit && row >= 0) {
          editEntry(row);
        }
      }
    });
    updateButtons();
  }

  /**
   * @return The table (made once, in the constructor).
   */
  protected abstract ApplicationTable createTable();

  /**
   * @return The preferred size of the table, null for the default one.
   */
  protected Dimension getPreferredTableSize() {
    return null;
  }

  /**
   * @return The size of the table, null for the default one; by default
   *         {@link #getPreferredTableSize()}.
   */
  protected Dimension getTableSize() {
    return getPreferredTableSize();
  }

  /**
   * Adds an entry; by default {@link #addNewRow()}.
   *
   * @return The row added, -1 if none.
   */
  protected int addEntry() {
    return addNewRow();
  }

  /**
   * Adds a row. Adds none by default.
   *
   * @return The row added, -1 if none.
   */
  protected int addNewRow() {
    return -1;
  }

  /**
   * Edits an entry; by default {@link #editRow(int)}.
   *
   * @param index The row.
   */
  protected void editEntry(int index) {
    editRow(index);
  }

  /**
   * Edits a row. Does nothing by default.
   *
   * @param row The row.
   */
  protected void editRow(int row) {
    // Written by subclasses.
  }

  /**
   * Removes an entry; by default {@link #deleteRow(int)}.
   *
   * @param index The row.
   * @return <code>true</code> if removed.
   */
  protected boolean deleteEntry(int index) {
    return deleteRow(index);
  }

  /**
   * Removes a row. Removes none by default.
   *
   * @param row The row.
   * @return <code>true</code> if removed.
   */
  protected boolean deleteRow(int row) {
    return false;
  }

  /**
   * Duplicates an entry. Duplicates none by default.
   *
   * @param index The row.
   * @return The row added, -1 if none.
   */
  protected int duplicateEntry(int index) {
    return -1;
  }

  /**
   * Moves an entry; by default {@link #moveRows(int, int)} with the rows swapped.
   *
   * @param direction The row it moves to.
   * @param index     The row moved.
   */
  protected void moveEntry(int direction, int index) {
    moveRows(index, direction);
  }

  /**
   * Moves a row. Does nothing by default.
   *
   * @param firstRow The row moved.
   * @param lastRow  The row it moves to.
   */
  protected void moveRows(int firstRow, int lastRow) {
    // Written by subclasses.
  }

  /**
   * @param delta -1 up, 1 down.
   */
  private void move(int delta) {
    int row = listTable.getSelectedRow();
    int to = row + delta;
    if (row < 0 || to < 0 || to >= listTable.getRowCount()) {
      return;
    }
    moveEntry(to, row);
    listTable.getSelectionModel().setSelectionInterval(to, to);
    updateButtons();
  }

  /**
   * Enables the buttons for the selection.
   */
  protected void updateButtons() {
    int row = listTable.getSelectedRow();
    boolean selected = row >= 0;
    editButton.setEnabled(selected);
    duplicateButton.setEnabled(selected);
    removeButton.setEnabled(selected);
    moveUpButton.setEnabled(selected && row > 0);
    moveDownButton.setEnabled(selected && row < listTable.getRowCount() - 1);
  }

  /**
   * @return The table.
   */
  public ApplicationTable getTable() {
    return listTable;
  }
}
