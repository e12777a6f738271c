package ro.dalvetec.ui.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import ro.dalvetec.ui.application.ApplicationTable;

/**
 * A table of properties: sortable, with a default action run by a double click or Enter, and
 * columns that fit their content.
 */
public class PropertiesTable extends ApplicationTable {

  /**
   * Constructor of an empty table.
   */
  public PropertiesTable() {
    super();
    setAutoCreateRowSorter(true);
  }

  /**
   * Constructor.
   *
   * @param model The model.
   */
  public PropertiesTable(TableModel model) {
    super(model);
    setAutoCreateRowSorter(true);
  }

  /**
   * @param viewRow A row of the view, -1 for none.
   * @return The row of the model, -1 for none.
   */
  public int convertToModelRow(int viewRow) {
    return viewRow < 0 ? -1 : convertRowIndexToModel(viewRow);
  }

  /**
   * @param modelRow A row of the model, -1 for none.
   * @return The row of the view, -1 when it is filtered out or none.
   */
  public int convertToViewRow(int modelRow) {
    return modelRow < 0 ? -1 : convertRowIndexToView(modelRow);
  }

  /**
   * Sets the action run on the selected row.
   *
   * @param action The action.
   * @param onDoubleClick <code>true</code> to run it on a double click.
   * @param onEnter <code>true</code> to run it on Enter.
   */
  public void setDefaultAction(final Action action, boolean onDoubleClick, boolean onEnter) {
    if (onDoubleClick) {
      addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          if (e.getClickCount() == 2 && rowAtPoint(e.getPoint()) >= 0 && action.isEnabled()) {
            action.actionPerformed(new ActionEvent(PropertiesTable.this, ActionEvent.ACTION_PERFORMED, "default"));
          }
        }
      });
    }
    if (onEnter) {
      getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "defaultAction");
      getActionMap().put("defaultAction", new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (action.isEnabled()) {
            action.actionPerformed(e);
          }
        }
      });
    }
  }

  /**
   * Sets the width of a column to fit its header and its cells.
   *
   * @param column The column, in the view.
   */
  public void adjustColumn(int column) {
    TableColumn tc = getColumnModel().getColumn(column);
    TableCellRenderer hr = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer()
        : getTableHeader() != null ? getTableHeader().getDefaultRenderer() : null;
    int width = 0;
    if (hr != null) {
      width = hr.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, column)
          .getPreferredSize().width;
    }
    for (int row = 0; row < getRowCount(); row++) {
      Component c = prepareRenderer(getCellRenderer(row, column), row, column);
      width = Math.max(width, c.getPreferredSize().width);
    }
    tc.setPreferredWidth(width + getIntercellSpacing().width + 4);
  }
}
