package ro.dalvetec.exml.editor.validate;

/**
 * Id values listener.
 */
public class IdValuesListener {}
