package ro.dalvetec.ecss.persistance;

/**
 * The menu entry po.
 */
public interface MenuEntryPO {
}
