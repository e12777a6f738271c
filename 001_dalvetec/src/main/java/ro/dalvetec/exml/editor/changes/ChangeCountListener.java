package ro.dalvetec.exml.editor.changes;

/**
 * Change count listener.
 */
public interface ChangeCountListener {}
