package ro.dalvetec.exml.editor.outline;

/**
 * Document settings.
 */
public class DocumentSettings {}
