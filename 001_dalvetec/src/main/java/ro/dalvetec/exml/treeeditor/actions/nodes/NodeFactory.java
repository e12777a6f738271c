package ro.dalvetec.exml.treeeditor.actions.nodes;

/**
 * The node factory.
 */
public class NodeFactory {
}
