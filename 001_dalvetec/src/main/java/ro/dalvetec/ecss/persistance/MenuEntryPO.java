package ro.dalvetec.ecss.persistance;

/**
 * The menu entry po.
 */
public interface MenuEntryPO {
  /**
   * Clone.
   */
  Object clone();

  /**
   * Gets the type.
   */
  int getType();
}
