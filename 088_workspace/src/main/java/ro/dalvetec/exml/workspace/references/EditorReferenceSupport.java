package ro.dalvetec.exml.workspace.references;

/**
 * The editor reference support.
 */
public class EditorReferenceSupport {
}
