package ro.dalvetec.ecss.dom.entity;

/**
 * Interface for nodes that hold entities tables.
 */
public interface EntityTableHolder {

  /**
   * Gets the entity table for this node if any.
   * 
   * @return The entity table.
   */
  public EntityTable getEntityTable();

}
