package ro.dalvetec.exml.editor.exf;

/**
 * Exf editor.
 */
public class ExfEditor {}
