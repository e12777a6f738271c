package ro.dalvetec.ui;

/**
 * The partition util.
 */
public class PartitionUtil {

  /**
   * Private constructor, static access only.
   */
  private PartitionUtil() {
  }
}
