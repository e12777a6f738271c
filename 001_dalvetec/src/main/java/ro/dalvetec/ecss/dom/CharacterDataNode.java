package ro.dalvetec.ecss.dom;

/**
 * The character data node.
 */
public class CharacterDataNode {
}
