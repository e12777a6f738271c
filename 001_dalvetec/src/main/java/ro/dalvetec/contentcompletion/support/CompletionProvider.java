package ro.dalvetec.contentcompletion.support;

/**
 * Gives the schema that content completion and the schema diagrams work with (the JSON schema
 * listener of a diagram is one).
 */
public interface CompletionProvider {
}
