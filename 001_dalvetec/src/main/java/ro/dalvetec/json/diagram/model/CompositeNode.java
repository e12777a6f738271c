package ro.dalvetec.json.diagram.model;

import java.util.List;

/**
 * A node that stands for an array of schemas ("allOf", "anyOf", "oneOf", "prefixItems").
 */
public interface CompositeNode extends SchemaNode {

  /**
   * @return The schemas of the array.
   */
  default List<SchemaNode> getChildNodes() {
    return getChildren();
  }
}
