package ro.dalvetec.exml.editor.rnceditor;

/**
 * Rnc editor.
 */
public class RncEditor {}
