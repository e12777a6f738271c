/*
 * Swing panel that lists CmdLineInfo entries in a CmdLineTableModel and lets the user add, edit,
 * duplicate, delete and reorder them. The externalTools flag picks both the column layout (name,
 * shortcut and description versus name and description) and which singleton editor dialog the add,
 * edit and duplicate paths open. Each of those paths loads an entry into the editor, passes it all
 * current rows, shows it, and changes the model only when getResult() returns 1. The table field
 * is assigned only in createTable, so every other method depends on that having run first.
 */
package ro.dalvetec.cmdline;

import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ui.application.ApplicationTable;
import ro.dalvetec.ui.table.StringListTablePanel;
import ro.dalvetec.util.UniqueNameUtil;

/**
 * Component for setting command line settings.
 */
public class CmdLineTablePanel extends StringListTablePanel {

  /**
   * The logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(CmdLineTablePanel.class.getName());

  /**
   * The table
   */
  private ApplicationTable table;

  /**
   * True when this is the table in the External Tools options page.
   */
  private boolean externalTools;

  /**
   * Create new control.
   */
  public CmdLineTablePanel(boolean externalTools) {
    super(true, true, true, true, true, false);
    this.externalTools = externalTools;
  }

  /**
   * Set the rows
   * 
   * @param rows the rows
   */
  public void setRows(List rows) {
    // Swapping in a new list fires a full data change; the first row is then selected so a
    // non-empty table never starts without a selection.
    CmdLineTableModel model = (CmdLineTableModel) table.getModel();
    model.setRows(rows);
    if(!rows.isEmpty()) {
      table.getSelectionModel().setSelectionInterval(0, 0);
    }
  }

  /**
   * Retrieve the list of data (CmdLineInfo)
   * 
   * @return the data
   */
  public List getRows() {
    CmdLineTableModel model = (CmdLineTableModel) table.getModel();
    return model.getRows();
  }

  @Override
  protected ApplicationTable createTable() {
    // Build the command line table
    CmdLineTableModel cmdLineTableModel = new CmdLineTableModel(new Vector(), externalTools);

    table = new ApplicationTable();
    table.setModel(cmdLineTableModel);

    TableColumnModel colModel = table.getColumnModel();
    // Widths are relative preferred widths: 30/30/80 across three columns in the external tools
    // layout, 30/110 across two otherwise.
    colModel.getColumn(0).setPreferredWidth(30);
    if (externalTools) {
      colModel.getColumn(1).setPreferredWidth(30);
      colModel.getColumn(2).setPreferredWidth(80);
    } else {
      colModel.getColumn(1).setPreferredWidth(110);
    }

    if(cmdLineTableModel.getRowCount() > 0){
      table.setRowSelectionInterval(0, 0);
    }

    return table;
  }

  @Override
  protected int addEntry() {
    int newRow = -1;
    // Add a command line entry
    CmdLineInfoEditor editor = null;
    // Both editors are shared singletons, so the dialog is reloaded with get() before every use.
    if (externalTools) {
      editor = ExternalToolOptionPage.getInstance();
    } else {
      editor = FoProcessorEditor.getInstance();
    }
    // A blank CmdLineInfo is loaded so the dialog opens empty for a new entry.
    editor.get(new CmdLineInfo("", "", ""));
    editor.setOtherInfos(getRows());
    editor.setVisible(true);
    // A result of 1 means the dialog was accepted; the new row is appended, selected, and its
    // index returned, while -1 signals no change.
    if (editor.getResult() == 1) {
      CmdLineTableModel model = (CmdLineTableModel) table.getModel();
      model.addRow(editor.buildCmdLineInfo());
      newRow = table.getRowCount() - 1;
      table.setRowSelectionInterval(newRow, newRow);
    }
    return newRow;
  }

  @Override
  protected void moveEntry(int direction, int index) {
    int selectedRow = table.getSelectedRow();
    // The currently selected row is moved, not the given index; the model itself ignores moves
    // past either end.
    if (selectedRow > -1) {
      CmdLineTableModel model = (CmdLineTableModel) table.getModel();
      // The move is upward when direction is greater than index.
      boolean up = direction > index; 
      model.moveRow(selectedRow, up);
    }
  }

  @Override
  protected boolean deleteEntry(int index) {
    boolean deleteAction = false;
    int selectedRow = table.getSelectedRow();
    if (selectedRow > -1) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Deleting: " + selectedRow);
      }
      CmdLineTableModel model = (CmdLineTableModel) table.getModel();
      model.removeRow(selectedRow);
      deleteAction = true;

      // The selection stays at the same index when rows remain below it, otherwise it falls back
      // to the new last row; deleting row 4 of 5 leaves 4 rows and selects row 3, while deleting
      // row 1 of 5 selects row 1.
      int rowCount = table.getRowCount();
      if(rowCount > 0) {
        int rowToSet = rowCount - 1;
        if (selectedRow < rowCount){
          rowToSet = selectedRow;
        }
        table.getSelectionModel().setSelectionInterval(rowToSet, rowToSet);
      }
    }
    return deleteAction;
  }

  @Override
  protected void editEntry(int index) {
    int selectedRow = table.getSelectedRow();
    if (selectedRow > -1) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Editing: " + selectedRow);
      }
      CmdLineTableModel model = (CmdLineTableModel) table.getModel();
      CmdLineInfo info = (CmdLineInfo) model.getRows().get(selectedRow);
      CmdLineInfoEditor editor = null;

      if (externalTools) {
        editor = ExternalToolOptionPage.getInstance();
      } else {
        editor = FoProcessorEditor.getInstance();
      }

      // The live row object is handed to the editor; replaceRow then stores the object built by
      // buildCmdLineInfo in its place.
      editor.get(info);
      editor.setOtherInfos(getRows());
      editor.setVisible(true);
      if (editor.getResult() == 1) {
        model.replaceRow(selectedRow, editor.buildCmdLineInfo());
      }
    }
  }

  @Override
  protected int duplicateEntry(int index) {
    // Duplicate a command line entry
    int newRow = -1;
    List list = getRows();
    CmdLineInfo entry = (CmdLineInfo) list.get(index);
    if (entry != null) {
      // Compute a new name
      CmdLineInfo newEntry = (CmdLineInfo) entry.clone();
      newEntry.name = UniqueNameUtil.generateUniqueName(newEntry.name, list, new UniqueNameUtil.NameProvider<CmdLineInfo>() {
        @Override
        public String getName(CmdLineInfo info) {
          return info.name;
        }
      });

      // Set the new name in the editor and display it.
      CmdLineInfoEditor editor = null;
      CmdLineTableModel model = (CmdLineTableModel) table.getModel();

      if (externalTools) {
        editor = ExternalToolOptionPage.getInstance();
      } else {
        editor = FoProcessorEditor.getInstance();
      }

      editor.get(newEntry);
      editor.setOtherInfos(getRows());
      editor.setVisible(true);
      if (editor.getResult() == 1) {
        model.addRow(editor.buildCmdLineInfo());
      }
      newRow = table.getRowCount() - 1;
    }
    return newRow;
  }

  @Override
  protected Dimension getTableSize() {
    return new Dimension(150, 100);
  }
}
