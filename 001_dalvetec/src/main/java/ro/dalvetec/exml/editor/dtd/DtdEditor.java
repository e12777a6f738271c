package ro.dalvetec.exml.editor.dtd;

/**
 * Dtd editor.
 */
public class DtdEditor {}
