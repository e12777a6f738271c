package ro.dalvetec.exml.editor;

/**
 * The editor descriptor.
 */
public interface EditorDescriptor {
}
