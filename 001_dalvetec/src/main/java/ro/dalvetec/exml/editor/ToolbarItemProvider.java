package ro.dalvetec.exml.editor;

/**
 * The toolbar item provider.
 */
public interface ToolbarItemProvider {
}
