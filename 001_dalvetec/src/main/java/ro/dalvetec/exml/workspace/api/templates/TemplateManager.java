package ro.dalvetec.exml.workspace.api.templates;

/**
 * The template manager.
 */
public interface TemplateManager {
}
