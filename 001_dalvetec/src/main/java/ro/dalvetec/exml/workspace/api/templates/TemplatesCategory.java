package ro.dalvetec.exml.workspace.api.templates;

/**
 * The templates category.
 */
public interface TemplatesCategory {
}
