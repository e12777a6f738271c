package ro.dalvetec.ecss.conditions;

import javax.swing.table.AbstractTableModel;

/**
 * Required API for conditions table model 
 */

public abstract class ConditionsTableModel extends AbstractTableModel {

  /**
   * @param attrValue The value that needs to be checked.
   *
   * @return <code>true</code> if the value is good.
   */
  public abstract boolean isAllowed(String attrValue);

  /**
   * Force a refresh
   */
  public abstract void refresh();

}
