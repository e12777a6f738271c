package ro.dalvetec.ui.application;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

/**
 * The table of the application: rows of the height of the font, no grid.
 */
public class ApplicationTable extends JTable {

  /**
   * The editor of the boolean cells: a check box that toggles with one click or more.
   */
  public static class BooleanCellEditor extends DefaultCellEditor {

    /**
     * Constructor.
     *
     * @param clickCountToStart The clicks that start editing (and toggle the box).
     */
    public BooleanCellEditor(int clickCountToStart) {
      super(new JCheckBox());
      ((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
      setClickCountToStart(clickCountToStart);
    }
  }

  /**
   * Constructor of an empty table.
   */
  public ApplicationTable() {
    super();
    configure();
  }

  /**
   * Constructor.
   *
   * @param model The model.
   */
  public ApplicationTable(TableModel model) {
    super(model);
    configure();
  }

  /**
   * Sets the look of the table.
   */
  private void configure() {
    setShowGrid(false);
    setFillsViewportHeight(true);
    setRowHeight(Math.max(getRowHeight(), getFontMetrics(getFont()).getHeight() + 2));
  }
}
