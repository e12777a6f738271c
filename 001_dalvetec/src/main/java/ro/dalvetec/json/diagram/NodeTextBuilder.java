package ro.dalvetec.json.diagram;

import org.json.JSONObject;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.outline.problems.ComponentValidationResult;
import ro.dalvetec.exml.schemadiagram.abstracts.TooltipContent;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Builds the texts that the JSON schema diagram shows for a node: its label and its tooltip.
 */
public class NodeTextBuilder {

  /**
   * Utility class.
   */
  private NodeTextBuilder() {
  }

  /**
   * @param node The schema node.
   * @return The label of the node: its key in the JSON of its parent.
   */
  public static StringBuilder buildLabel(SchemaNode node) {
    String key = node.getKey();
    return key != null ? new StringBuilder(key) : null;
  }

  /**
   * The tooltip of a node: the title and description of its schema, then the message of the
   * problems reported for the node.
   *
   * @param node The schema node.
   * @param registry The problems reported for the components, may be <code>null</code>.
   * @return The tooltip, or <code>null</code> if there is nothing to show.
   */
  public static TooltipContent buildTooltip(SchemaNode node, ComponentRegistry registry) {
    StringBuilder text = new StringBuilder();
    JSONObject schema = node.getSchemaObject();
    if (schema != null) {
      append(text, schema.optString("title", null));
      append(text, schema.optString("description", null));
    }
    if (registry != null) {
      ComponentValidationResult result = registry.getValidationResult(node);
      if (result != null && result.hasMessage()) {
        append(text, result.getMessage());
      }
    }
    final String tooltip = text.toString();
    return tooltip.isEmpty() ? null : () -> tooltip;
  }

  /**
   * Appends a line, if it has text.
   *
   * @param text The text built so far.
   * @param line The line.
   */
  private static void append(StringBuilder text, String line) {
    if (line != null && !line.isEmpty()) {
      if (text.length() > 0) {
        text.append('\n');
      }
      text.append(line);
    }
  }
}
