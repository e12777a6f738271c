package ro.dalvetec.ecss.dom.entity;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.util.Equaler;

/**
 * Entities table.
 */
public class EntityTable {

  /**
   * Entities table.
   */
  private List<EntityDeclaration> entities = new ArrayList<EntityDeclaration>();

  /**
   * Set the entity table on this holder.
   * 
   * @param entities The entity table.
   */
  public void setEntities(List<EntityDeclaration> entities) {
    // A null list is replaced by an empty one, so getEntities and findEntity never see null.
    if (entities == null) {
      this.entities = new ArrayList<EntityDeclaration>();
    } else {
      // The given list is kept as it is, so later changes made by the caller show in this table.
      this.entities = entities;
    }
  }
  
  /**
   * Gets the list of entities.
   * @return the list of entities
   */
  public List<EntityDeclaration> getEntities() {
    return entities;
  }

  /**
   * Add a new entity on this holder
   * 
   * @param name The name of the entity
   * @param reference The reference of the entity
   * @param notation The notation of the entity
   */
  public void addEntity(String name, String reference, String notation) {
    entities.add(new EntityDeclaration(name, reference, notation));
  }
  
  /**
   * Find an entity declaration by name.
   * 
   * @param name Name.
   * 
   * @return Entity.
   */
  public EntityDeclaration findEntity(String name) {
    // Returns the first declaration with the name, so for duplicate names the one added earliest
    // wins.
    for (int i = 0; i < entities.size(); i++) {
      EntityDeclaration entity = entities.get(i);
      if (Equaler.verifyEquals(name, entity.name)) {
        return entity;
      }
    }
    return null;
  }
}
