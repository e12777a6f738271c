package ro.dalvetec.exml.schemadiagram.abstracts.tree;

/**
 * The tree node change listener.
 */
public class TreeNodeChangeListener<T> {
}
