package ro.dalvetec.exml.editor.kb.format;

/**
 * Replacement.
 */
public class Replacement {}
