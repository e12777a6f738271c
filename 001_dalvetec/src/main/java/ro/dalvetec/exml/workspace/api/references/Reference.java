package ro.dalvetec.exml.workspace.api.references;

/**
 * The reference.
 */
public class Reference {
}
