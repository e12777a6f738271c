package ro.dalvetec.exml.editor.antcomponents;

/**
 * Component node formatter.
 */
public class ComponentNodeFormatter {}
