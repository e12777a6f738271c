package ro.dalvetec.xsd.diagram.children;

/**
 * A child shown under a node of a schema diagram: the renderer of a node type lists them
 * (<code>AbstractNodeRenderer.getChildren</code>) and the diagram lays them out under the node.
 */
public interface ChildEntry {
}
