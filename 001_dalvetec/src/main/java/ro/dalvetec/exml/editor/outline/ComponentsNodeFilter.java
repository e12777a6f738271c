package ro.dalvetec.exml.editor.outline;

/**
 * Components node filter.
 */
public class ComponentsNodeFilter {}
