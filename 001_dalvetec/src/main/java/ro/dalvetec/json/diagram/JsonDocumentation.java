package ro.dalvetec.json.diagram;

import ro.dalvetec.exml.schemadiagram.abstracts.TooltipContent;
import ro.dalvetec.json.diagram.model.JsonDiagramNode;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * The documentation of a node of the JSON schema diagram, shown as its tooltip.
 */
public final class JsonDocumentation {

  /**
   * Utility class.
   */
  private JsonDocumentation() {
  }

  /**
   * @param node A node of the diagram.
   * @return The title and description of its schema, one a line; <code>null</code> when it has none.
   */
  public static String getDocumentation(JsonDiagramNode node) {
    if (node instanceof SchemaNode) {
      TooltipContent tooltip = NodeTextBuilder.buildTooltip((SchemaNode) node, null);
      return tooltip != null ? tooltip.getText() : null;
    }
    return null;
  }
}
