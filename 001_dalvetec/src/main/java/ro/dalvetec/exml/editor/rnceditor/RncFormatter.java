package ro.dalvetec.exml.editor.rnceditor;

/**
 * Rnc formatter.
 */
public class RncFormatter {}
