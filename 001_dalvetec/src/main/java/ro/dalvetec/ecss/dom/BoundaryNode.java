package ro.dalvetec.ecss.dom;

/**
 * The boundary node.
 */
public interface BoundaryNode {
}
