package ro.dalvetec.exml.editor.db.completion;

/**
 * Document format.
 */
public class DocumentFormat {}
