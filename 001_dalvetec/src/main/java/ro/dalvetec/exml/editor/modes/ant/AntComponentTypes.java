package ro.dalvetec.exml.editor.modes.ant;

/**
 * Ant component types.
 */
public class AntComponentTypes {}
