package ro.dalvetec.exml.editor.resources.lookup;

/**
 * Resource selector.
 */
public interface ResourceSelector {}
