package ro.dalvetec.exml.editor.access;

/**
 * Access model.
 */
public interface AccessModel extends ro.dalvetec.exml.editor.services.ContentLoader {}
