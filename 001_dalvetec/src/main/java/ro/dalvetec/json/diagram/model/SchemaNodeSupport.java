package ro.dalvetec.json.diagram.model;

/**
 * A node whose name can be changed.
 */
public interface SchemaNodeSupport extends SchemaNode {

  @Override
  void setName(String newName);
}
