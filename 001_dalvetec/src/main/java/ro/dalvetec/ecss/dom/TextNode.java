package ro.dalvetec.ecss.dom;

/**
 * The text node.
 */
public interface TextNode {
}
