package ro.dalvetec.exml.editor.jsoncomponents;

import ro.dalvetec.ui.treetable.outline.nodes.ComponentChildrenNode;

/**
 * Represent a node from the JSON schema components panel tree model that has children.
 */
public interface ComponentNode extends ComponentConstants, ComponentChildrenNode {
}
