package ro.dalvetec.exml.editor;

/**
 * The action registry.
 */
public interface ActionRegistry {
}
