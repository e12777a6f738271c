package ro.dalvetec.ecss.component;

/**
 * The author editor variables resolver.
 */
public class AuthorEditorVariablesResolver {
}
