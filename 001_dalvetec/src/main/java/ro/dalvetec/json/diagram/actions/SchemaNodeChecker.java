package ro.dalvetec.json.diagram.actions;

import ro.dalvetec.json.diagram.JsonSchemaNodeView;
import ro.dalvetec.json.diagram.model.SchemaNode;

public class SchemaNodeChecker {

  /**
   * The class holds only static helpers. The package-private constructor leaves instantiation to
   * this package.
   */
  SchemaNodeChecker() {}

  /**
   * Checks whether the view shows a non-reference property, pattern property or allowed definition.
   */
  protected static boolean isSchemaPropertyNode(JsonSchemaNodeView jsonNode, boolean expertMode) {
	// && binds tighter than ||, so the expert-mode check applies only to "definition". Properties
	// and pattern properties pass whenever their node carries no reference.
	return jsonNode != null && jsonNode.getNode().getReference() == null
		&& ("property".equals(jsonNode.getNode().getType()) || "pattern_property".equals(jsonNode.getNode().getType())
			|| "definition".equals(jsonNode.getNode().getType()) && isDefinitionNode(jsonNode, expertMode));
  }

  /**
   * Definitions directly under the root schema are only accepted in expert mode.
   */
  private static boolean isDefinitionNode(JsonSchemaNodeView jsonNode, boolean expertMode) {
	boolean definitionNode = true;
	SchemaNode parent = jsonNode.getNode().getParent();
	if (parent != null) {
	  SchemaNode grandParent = parent.getParent();
	  // For example, schema > definitions > foo is accepted only in expert mode. A definition with
	  // no parent, or one nested under anything else, is always accepted.
	  if (("definitions".equals(parent.getName()) || "$defs".equals(parent.getName())) && grandParent != null && "schema".equals(grandParent.getName())) {
		definitionNode = expertMode;
	  }
	}
	return definitionNode;
  }
}
