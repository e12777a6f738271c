package ro.dalvetec.exml.workspace.api.markdown;

/**
 * The markdown validator.
 */
public interface MarkdownValidator {
}
