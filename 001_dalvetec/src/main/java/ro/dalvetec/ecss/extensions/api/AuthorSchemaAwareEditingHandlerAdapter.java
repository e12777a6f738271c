package ro.dalvetec.ecss.extensions.api;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author schema aware editing handler adapter.
 */
public class AuthorSchemaAwareEditingHandlerAdapter {
  /**
   * Change elements to move up down.
   */
  public boolean changeElementsToMoveUpDown(List<AuthorNode> list) {
    return false;
  }
}
