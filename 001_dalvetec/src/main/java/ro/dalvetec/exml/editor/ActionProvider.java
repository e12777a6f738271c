package ro.dalvetec.exml.editor;

/**
 * The action provider.
 */
public interface ActionProvider {
}
