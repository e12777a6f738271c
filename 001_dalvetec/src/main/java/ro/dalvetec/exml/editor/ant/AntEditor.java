package ro.dalvetec.exml.editor.ant;

/**
 * Ant editor.
 */
public class AntEditor {}
