package ro.dalvetec.ui.table.base;

import javax.swing.table.TableModel;

/**
 * The base of the tables of the application.
 */
public class BaseTable extends ro.dalvetec.ui.application.ApplicationTable {

  /** <code>true</code> if the table is an active one (its cells react to the mouse). */
  private final boolean activeTable;

  /**
   * A table of the default model.
   */
  public BaseTable() {
    this(true, false);
  }

  /**
   * @param model The model.
   */
  public BaseTable(TableModel model) {
    super(model);
    this.activeTable = false;
  }

  /**
   * A table of the default model.
   *
   * @param autoCreateColumnsFromModel <code>true</code> to create the columns from the model.
   * @param activeTable                <code>true</code> for an active table.
   */
  public BaseTable(boolean autoCreateColumnsFromModel, boolean activeTable) {
    super();
    setAutoCreateColumnsFromModel(autoCreateColumnsFromModel);
    this.activeTable = activeTable;
  }

  /**
   * @return <code>true</code> for an active table.
   */
  public boolean isActiveTable() {
    return activeTable;
  }
}
