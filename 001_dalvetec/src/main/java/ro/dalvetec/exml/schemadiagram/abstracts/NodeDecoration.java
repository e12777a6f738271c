package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The node decoration.
 */
public interface NodeDecoration {
}
