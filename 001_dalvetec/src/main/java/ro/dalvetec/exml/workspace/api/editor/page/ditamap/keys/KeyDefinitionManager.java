package ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys;

/**
 * The key definition manager.
 */
public interface KeyDefinitionManager {
}
