package ro.dalvetec.exml.editor.support;

/**
 * Editor services support.
 */
public interface EditorServicesSupport {}
