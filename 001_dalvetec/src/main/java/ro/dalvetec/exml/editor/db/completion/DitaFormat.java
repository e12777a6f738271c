package ro.dalvetec.exml.editor.db.completion;

/**
 * Dita format.
 */
public class DitaFormat {}
