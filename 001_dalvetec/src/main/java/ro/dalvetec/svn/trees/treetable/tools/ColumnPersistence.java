package ro.dalvetec.svn.trees.treetable.tools;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.svn.trees.treetable.SVNTreeTableColumnInfoPO;

/**
 * Keeps the stored column information in line with the available columns.
 */
public class ColumnPersistence {

  /**
   * Adapts the stored column order in the given property to the new columns used.
   * <ul>
   * <li>Removes non-existent columns from the list</li>
   * <li>Adds the new columns at their position</li>
   * </ul>
   * @param columns the new columns to be used.
   * @param propertyName the persistence property to save the information
   */
  public static void synchronizeColumnOrder(SVNTreeTableColumnInfoPO[] columns, String propertyName) {

    // get previously saved information
    LinkedList<SVNTreeTableColumnInfoPO> storedColumns = new LinkedList<SVNTreeTableColumnInfoPO>(
        Arrays.<SVNTreeTableColumnInfoPO> asList((SVNTreeTableColumnInfoPO[]) Options.getInstance()
            .getObjectArrayProperty(propertyName, SVNTreeTableColumnInfoPO.class)));

    // Columns are matched by ID, not by object, since stored entries are separate objects read
    // back from the options.
    LinkedList<String> newIDs = new LinkedList<String>();
    for (SVNTreeTableColumnInfoPO info : columns) {
      newIDs.add(info.getID());
    }

    LinkedList<String> oldIDs = new LinkedList<String>();
    for (SVNTreeTableColumnInfoPO info : storedColumns) {
      oldIDs.add(info.getID());
    }

    // Remove deleted columns (current minus new will be removed)
    oldIDs.removeAll(newIDs);
    // After removeAll, oldIDs holds only the stored IDs that none of the new columns has.
    LinkedList<String> removedIDs = new LinkedList<String>(oldIDs);
    if (removedIDs.size() > 0) {
      Iterator<SVNTreeTableColumnInfoPO> iter = storedColumns.iterator();
      while (iter.hasNext()) {
        SVNTreeTableColumnInfoPO info = iter.next();
        if (removedIDs.contains(info.getID())) {
          iter.remove();
        }
      }
    }

    // find the new columns and add them to the stored information
    oldIDs.clear();
    // Rebuilt after the removals, so it lists exactly the IDs left in storedColumns.
    for (SVNTreeTableColumnInfoPO info : storedColumns) {
      oldIDs.add(info.getID());
    }

    // A new column is inserted at its index in the new array, or appended when the stored list is
    // shorter. Example: stored [a, c], new [a, b, c] gives [a, b, c].
    for (int i = 0; i < newIDs.size(); i++) {
      String id = newIDs.get(i);
      if (!oldIDs.contains(id)) {
        // Keeping oldIDs in step with storedColumns stops an ID from being added twice. Its size
        // is also the array size used when saving.
        oldIDs.add(id);
        if (i < storedColumns.size()) {
          storedColumns.add(i, columns[i]);
        } else {
          storedColumns.add(columns[i]);
        }
      }
    }

    // save new information
    Options.getInstance().setObjectArrayProperty(propertyName,
        (PersistentObject[]) storedColumns.toArray(new SVNTreeTableColumnInfoPO[oldIDs.size()]));
  }

}
