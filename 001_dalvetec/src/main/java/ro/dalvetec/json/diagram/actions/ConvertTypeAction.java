/*
 * Replaces the selected schema node with a boolean-valued node of a matching kind, keeping its
 * name and parent. updateEnabledState reads the selected node's type, records the target kind in
 * targetType, and then decides whether conversion is allowed for that node. performAction depends
 * on that recorded kind: the base class runs it only after updateEnabledState returns true.
 * createConvertedSchema builds the replacement, and NodeConverter swaps it into the viewport.
 */
package ro.dalvetec.json.diagram.actions;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaNodeView;
import ro.dalvetec.json.diagram.edit.NodeConverter;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.AnyPropertyNode;
import ro.dalvetec.json.diagram.node.BooleanConditionalNode;
import ro.dalvetec.json.diagram.node.BooleanDefinitionNode;

/**
 * The ConvertTypeAction class is the action for converting a schema node to another type.
 */
public class ConvertTypeAction extends SchemaDiagramAction {
	
	/** The target type for conversion. */
	private ConversionType targetType = ConversionType.UNTYPED;
	
	/**
	 * Constructor.
	 * 
	 * @param editorHost The editor host.
	 */
	public ConvertTypeAction(RulerHost editorHost) {
		super(editorHost, "Convert_type_to_any_type", null, null, "Source", false);
	}
	
	@Override
	protected void performAction() {
		JSONSchemaViewport rootView = editorHost.getDiagramModel().getViewport();
		// When this runs from the base class, updateEnabledState has just returned true, so a node
		// is selected and targetType matches its type.
		JsonSchemaNodeView jsonNode = (JsonSchemaNodeView) rootView.getSelectedView();
		
		if(jsonNode != null) {
			// Convert the selected node
			NodeConverter.replaceNode(rootView, createConvertedSchema(jsonNode.getNode(), jsonNode.getNode().getParent()));
		}
	}

	/**
	 * The replacement keeps the old node's name, is tied to the parent's JSON and parent node, and
	 * holds Boolean.TRUE; with targetType UNTYPED no case matches and null is returned.
	 */
	protected SchemaNode createConvertedSchema(SchemaNode jsonSchemaNode, SchemaNode parent) {
		// Convert node according to target type
		BooleanDefinitionNode convertedNode = null;
		switch(targetType) {
			case PROPERTY:
				convertedNode = new AnyPropertyNode(jsonSchemaNode.getName(), parent.getJson(), Boolean.TRUE, parent);
				break;
			case DEFINITION:
				convertedNode = new BooleanDefinitionNode(jsonSchemaNode.getName(), parent.getJson(), Boolean.TRUE, parent);
				break;
			case CONDITIONAL:
				convertedNode = new BooleanConditionalNode(jsonSchemaNode.getName(), parent.getJson(), Boolean.TRUE, parent);
				break;
			default:
				break;
		}
		
		return convertedNode;
	}
	
	@Override
	public boolean updateEnabledState() {
		JsonSchemaNodeView selectedNode = (JsonSchemaNodeView) editorHost.getDiagramModel().getViewport().getSelectedView();
		boolean isEnabled = false;
		if(selectedNode != null) {
			// For types other than those handled, targetType keeps its previous value. Each case
			// below tests the type string again, so a stale value cannot enable the action:
			// PROPERTY left over when an "items" node is selected still yields false.
			updateTargetType(selectedNode.getNode().getType());
			switch (targetType) {
				case PROPERTY:
					isEnabled = "property".equals(selectedNode.getNode().getType()) && !"itemsDef".equals(selectedNode.getNode().getName());
					break;
				case DEFINITION:
					// Definitions named itemsDef, additionalProperties or additionalItems stay
					// unconvertible even though their type is "definition".
					isEnabled = ("definition".equals(selectedNode.getNode().getType()) && !"itemsDef".equals(selectedNode.getNode().getName())
							&& !"additionalProperties".equals(selectedNode.getNode().getName()) && !"additionalItems".equals(selectedNode.getNode().getName()));
					break;
				case CONDITIONAL:
					isEnabled = "if".equals(selectedNode.getNode().getType()) || "then".equals(selectedNode.getNode().getType()) || "else".equals(selectedNode.getNode().getType());
					break;
				default:
					break;
			}
			
		}
		
		return isEnabled;
	}
	
	/**
	 * Updates targeted type based on current selected node type.
	 * 
	 * @param selectedNodeType The selected node type.
	 */
	private void updateTargetType(String selectedNodeType) {
		switch (selectedNodeType) {
			case "property":
				targetType = ConversionType.PROPERTY;
				break;
			case "definition":
				targetType = ConversionType.DEFINITION;
				break;
			case "if":
			case "then":
			case "else":
				targetType = ConversionType.CONDITIONAL;
				break;
			// Any other type leaves targetType as it was; UNTYPED remains only until a listed type
			// is first seen.
			default:
				break;
		}
	}

	/**
	 * Reflects the last call to updateEnabledState, not the current selection.
	 */
	public ConversionType getTargetType() {
		return targetType;
	}
}
