package ro.dalvetec.ecss.dom;

/**
 * The character data node.
 */
public interface CharacterDataNode {
}
