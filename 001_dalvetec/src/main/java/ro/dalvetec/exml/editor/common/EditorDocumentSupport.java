package ro.dalvetec.exml.editor.common;

/**
 * Editor document support.
 */
public interface EditorDocumentSupport {}
