/*
 * Describes the sixteen columns of the working copy tree table as four parallel arrays, holding
 * the key, the localized header, the description and the value class, all indexed by column
 * position. Position i in every array refers to the same column, so adding or reordering a column
 * means editing all four arrays together, and also the switch in SyncTreeTableModel.getValueAt,
 * which uses the same positions. The keys are the strings ColumnComparators matches to pick a sort
 * order. getInstance creates one shared instance lazily and returns it to every caller.
 */
package ro.dalvetec.svn.trees.treetable.tools;

import java.util.Date;

import ro.dalvetec.svn.trees.treetable.TreeTableColumnInfo;
import ro.dalvetec.svn.wc.locking.LockInformation;
import ro.dalvetec.svn.wc.status.FileStatus;
import ro.dalvetec.svn.wc.status.VCItemStatus;
import ro.dalvetec.ui.treetable.TreeTableNodeType;

/**
 * Provides column information for the Working Copy TreeTable.
 */
public class SyncColumns implements TreeTableColumnInfo {

  /**
   * The shared instance.
   */
  private static SyncColumns instance;
  
  /**
   * Returns working copy columnhandler.
   * @return handler
   */
  public static synchronized TreeTableColumnInfo getInstance(){
    // Because the method is synchronized on the class, concurrent first calls still create only
    // one instance.
    if(instance == null){
      instance = new SyncColumns();
    }
    return instance;
  }
  
  /**
   * The keys for each column.
   */
  private final String[] columnKeys = new String[] { 
      "name", "status", "properties", "revision", "date", "author", "baseRevision", 
      "baseDate", "remoteStatus", "remoteProperties", "remoteRevision", "remoteDate", 
      "remoteAuthor", "localLock", "size", "type"};
  
  /**
   * The names for each column.
   */
  private final String[] columnHeaders = new String[] { 
      bundle.getString("Name"), bundle.getString("Local_file_status"), 
      bundle.getString("Local_properties_status"),
      bundle.getString("Revision"), bundle.getString("Date"), bundle.getString("Author"), 
      bundle.getString("Base_revision"), bundle.getString("Base_date"),
      bundle.getString("Remote_file_status"), bundle.getString("Remote_properties_status"), 
      bundle.getString("Remote_revision"), bundle.getString("Remote_date"),
      bundle.getString("Remote_author"), bundle.getString("Lock"), bundle.getString("Size"),
      bundle.getString("Type")
      };
  
  /**
   * The descriptions  for each column.
   */
  private final String[] columnDescriptions = new String[] { 
      bundle.getString("File_name"), bundle.getString("Local_file_status"), bundle.getString("Local_properties_status"),
      bundle.getString("Current_revision"), bundle.getString("Modified_date"), bundle.getString("Last_change_author"), 
      bundle.getString("Last_change_revision"), bundle.getString("Last_change_date"),
      bundle.getString("Remote_file_status"), bundle.getString("Remote_properties_status"), bundle.getString("Remote_revision"),
      bundle.getString("Remote_date"), bundle.getString("Remote_author"),bundle.getString("Lock_information"), bundle.getString("File_size"),
      bundle.getString("File_type")
      };
  
  /**
   * The Java class types for each column.
   */
  private final Class[] columnTypes = new Class[] { 
      TreeTableNodeType.class, VCItemStatus.class, FileStatus.class, Long.class, Date.class, String.class, 
      Long.class, Date.class, FileStatus.class, FileStatus.class, Long.class, Date.class, String.class, 
      LockInformation.class, Long.class, String.class 
      };

  /* (non-Javadoc)
   * @see ro.dalvetec.svn.trees.treetable.TreeTableColumnInfo#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    // The count comes from the keys array; the other three arrays hold the same sixteen entries,
    // so any index below this count is valid for all of them.
    return columnKeys.length;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.svn.trees.treetable.TreeTableColumnInfo#getColumnKey(int)
   */
  @Override
  public String getColumnKey(int index) {
    // There is no bounds check: an index outside 0 to 15 throws ArrayIndexOutOfBoundsException.
    return columnKeys[index];
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.svn.trees.treetable.TreeTableColumnInfo#getColumnHeader(int)
   */
  @Override
  public String getColumnHeader(int index) {
    return columnHeaders[index];
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.svn.trees.treetable.TreeTableColumnInfo#getColumnDescription(int)
   */
  @Override
  public String getColumnDescription(int index) {
    return columnDescriptions[index];
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.svn.trees.treetable.TreeTableColumnInfo#getColumnClass(int)
   */
  @Override
  public Class getColumnClass(int index) {
    // Example: index 4 gives key "date" and Date.class, which matches getValueAt returning a Date
    // or null for column 4.
    return columnTypes[index];
  }
}
