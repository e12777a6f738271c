package ro.dalvetec.json.diagram.model;

/**
 * A node the JSON Schema diagram draws: what the renderers read of it.
 */
public interface JsonDiagramNode {

  /**
   * @return The name of the node, may be <code>null</code>.
   */
  String getName();

  /**
   * @return The type of the node, the schema keyword it stands for.
   */
  String getType();
}
