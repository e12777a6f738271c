package ro.dalvetec.ui.table;

/**
 * The table util.
 */
public class TableUtil {

  /**
   * Private constructor, static access only.
   */
  private TableUtil() {
  }
}
