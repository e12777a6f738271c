package ro.dalvetec.ecss.dom.entity;

import java.util.List;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Default implementation of a notation resolver.
 * It returns the lower-cased notation of the nearest entity declaration having the given reference,
 * searching from the node up through its ancestors.
 */
public class AuthorNodeNotationResolver implements NotationResolver {
  
  /**
   * Reference node.
   */
  private final AuthorNode node;

  /**
   * Constructor.
   * 
   * @param node Referenced node.
   */
  public AuthorNodeNotationResolver(AuthorNode node) {
    this.node = node;
  }

  @Override
  public String resolveNotation(String name) {
    AuthorNode auxNode = node;
    EntityTable table;
    // Walks from the node up to the root. The first table with a declaration for this reference
    // wins, so nearer declarations shadow those further up.
    while(auxNode != null) {
      table = null;
      if (auxNode instanceof EntityTableHolder) {
        table = ((EntityTableHolder)auxNode).getEntityTable();
      }
      if (table != null) {
        List<EntityDeclaration> entities = table.getEntities();
        if (entities != null) {
          for (int i = 0; i < entities.size(); i++) {
            EntityDeclaration entity = entities.get(i);
            if (Equaler.verifyEquals(name, entity.reference)) {
              // Matching is on the reference field, not on the name. The notation is returned
              // lower-cased.
              return entity.notation.toLowerCase();
            }
          }
        }
      }
      auxNode = auxNode.getParent();
    }
    // Reached when no node on the path declares the reference.
    return null;
  }
}
