/*
 * Callbacks that report diagram edits on schema nodes: a new label, changed rectangles, a node
 * moved onto a target, and two nodes linked, each given integer-array point lists.
 */
package ro.dalvetec.json.diagram;

import java.util.List;

import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Listens for changes in the schema diagram
 */
public interface DiagramChangeListener {

	public void onLabelChanged(SchemaNode schemaNode, String newLabel);

	public void onRectanglesChanged(SchemaNode node, List<int[]> list);

	public void onNodeMoved(SchemaNode movedNode, SchemaNode targetNode, List<int[]> list);
	
	public void onNodesLinked(SchemaNode sourceNode, SchemaNode targetNode, List<int[]> points);
}
