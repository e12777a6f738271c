package ro.dalvetec.exml.treeeditor.model;

/**
 * The editor host.
 */
public interface EditorHost {
}
