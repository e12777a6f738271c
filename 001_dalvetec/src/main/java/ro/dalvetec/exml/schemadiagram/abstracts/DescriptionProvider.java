package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * Gives the description of a schema node, shown in the tooltip of its view.
 *
 * @param <T> The type of the schema nodes.
 */
public interface DescriptionProvider<T> {
  /**
   * @param node The node.
   * @return The description, or <code>null</code>.
   */
  String getDescription(T node);
}
