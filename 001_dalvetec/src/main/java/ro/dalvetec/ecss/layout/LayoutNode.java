package ro.dalvetec.ecss.layout;

/**
 * The layout node.
 */
public interface LayoutNode {
}
