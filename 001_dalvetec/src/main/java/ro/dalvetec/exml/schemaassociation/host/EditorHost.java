package ro.dalvetec.exml.schemaassociation.host;

/**
 * The editor host.
 */
public interface EditorHost {
}
