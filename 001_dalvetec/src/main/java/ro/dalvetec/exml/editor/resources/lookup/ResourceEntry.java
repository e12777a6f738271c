package ro.dalvetec.exml.editor.resources.lookup;

/**
 * Resource entry.
 */
public interface ResourceEntry {}
