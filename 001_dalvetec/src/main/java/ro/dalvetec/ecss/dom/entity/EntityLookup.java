package ro.dalvetec.ecss.dom.entity;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Lookup entities.
 */
public final class EntityLookup {

  /**
   * Constructor.
   */
  private EntityLookup() {
    super();
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Find the entity starting with the specified node.
   *  
   * @param node Node to start searching for the entity. 
   * @param name Name.
   * 
   * @return The entity, provided in the node context, or null if not found.
   */
  public static EntityDeclaration findEntity(AuthorNode node, String name) {
    AuthorNode auxNode = node;
    EntityTable table;
    EntityDeclaration entity = null;
    // Climbs from the node through its parents and stops at the first table that declares the
    // name, so a nearer declaration hides one further up. Returns null when no table has it.
    while(auxNode != null) {
      table = null;
      if (auxNode instanceof EntityTableHolder) {
        table = ((EntityTableHolder)auxNode).getEntityTable();
      }
      if (table != null) {
        entity = table.findEntity(name);
        if (entity != null) {
          break;
        }
      }
      auxNode = auxNode.getParent();
    }
    return entity;
  }
}
