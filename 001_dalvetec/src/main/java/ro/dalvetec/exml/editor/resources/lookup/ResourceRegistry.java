package ro.dalvetec.exml.editor.resources.lookup;

/**
 * Resource registry.
 */
public class ResourceRegistry {}
