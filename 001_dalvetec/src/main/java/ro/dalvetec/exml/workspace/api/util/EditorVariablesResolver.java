package ro.dalvetec.exml.workspace.api.util;

/**
 * The editor variables resolver.
 */
public class EditorVariablesResolver {
}
