package ro.dalvetec.exml.schemadiagram.abstracts.tree;

/**
 * The tree component.
 */
public interface TreeComponent<T> {
}
